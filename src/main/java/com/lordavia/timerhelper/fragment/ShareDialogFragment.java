/*
 * Shows a dialog with a grid of share icons, hands the chosen platform to ShareUtils.share, and
 * then closes. onViewCreated builds the icon list as drawable resource ids, adds Google+ only when
 * Google Play services report success, and passes the list to ShareItemAdapter. Each grid cell
 * shows one id as an image. A click reads that id back from the adapter and maps it to a
 * ShareUtils platform code. The layout inflated in onCreateView must contain the grid_view
 * GridView, because onViewCreated looks it up there.
 */
package com.lordavia.timerhelper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.utils.ScreenUtils;
import com.lordavia.timerhelper.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends DialogFragment {
    private GridView mShareGrid;


    public static final String TAG = "ShareDialogFragment";

    public static ShareDialogFragment newInstance() {

        Bundle args = new Bundle();
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShareGrid = (GridView) view.findViewById(R.id.grid_view);
        ShareItemAdapter itemAdapter = new ShareItemAdapter(getActivity());
        List<Integer> icons = new ArrayList<>();

        // The grid shows icons in the order they are added: Twitter, then Facebook, then Google+
        // when it is available.
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        icons.add(R.drawable.share_twitter_icon);
        icons.add(R.drawable.share_facebook_icon);
        if (available == ConnectionResult.SUCCESS) {
            icons.add(R.drawable.share_google_plus_icon);
        }
        itemAdapter.addList(icons);
        mShareGrid.setAdapter(itemAdapter);
        mShareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the drawable id stored for this cell, so the switch below keys
                // on the same ids that were added to the list.
                Integer platform = (Integer) parent.getAdapter().getItem(position);

                // Stays -1 if the id matches none of the three cases.
                int shareType = -1;
                switch (platform) {
                    case R.drawable.share_facebook_icon:
                        shareType = ShareUtils.FACEBOOK;
                        break;
                    case R.drawable.share_twitter_icon:
                        shareType = ShareUtils.TWITTER;
                        break;
                    case R.drawable.share_google_plus_icon:
                        shareType = ShareUtils.GOOGLE_PLUS;
                        break;
                }
                // These codes are interpreted by ShareUtils.share.
                ShareUtils.share(getActivity(), shareType, null, null);
                // The dialog closes after every click, whichever platform was chosen.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_dialog, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.AppCompatAlertDialogStyle;
    }

    private static final class ShareItemAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * The side length in pixels of each square cell, converted once from 70 dp.
         */
        private int imageSize = 0;
        private List<Integer> drawableResIds = new ArrayList<>();

        public ShareItemAdapter(Context context) {
            mContext = context;
            imageSize = ScreenUtils.dp2px(context, 70);
        }

        /**
         * Appends to the current list without notifying the grid, so it is called before
         * setAdapter.
         */
        public void addList(List<Integer> data) {
            drawableResIds.addAll(data);
        }

        @Override
        public int getCount() {
            return drawableResIds.size();
        }

        @Override
        public Integer getItem(int position) {
            return drawableResIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, and the click handler relies on position rather than this
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made only when the grid has no recycled view to reuse; a recycled
            // view keeps its size and scale type and only gets a new image.
            if (convertView == null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageSize, imageSize);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(layoutParams);
                convertView = imageView;
            }
            ((ImageView) convertView).setImageResource(getItem(position));
            return convertView;
        }
    }
}
