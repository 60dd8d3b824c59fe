/*
 * Provides one lazily created Configuration per process, built from defaults chosen by build
 * flavor. It also has helpers that load an encrypted config from a shared folder or from the app's
 * assets. Loading goes from stream to UTF-8 text, then hex to bytes, then AES decryption with
 * AES_KEY, then Gson mapping of the JSON onto Configuration. getSharedFolder prefers external app
 * storage and otherwise uses an internal directory that it chmods on KitKat and later.
 */
package com.lordavia.timerhelper.constant;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.lordavia.timerhelper.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 启动时使用的配置，配置文件以AES加密保存
 */
public class NetworkConfig {

    static final String TAG = "NetworkConfig";

    private Context mContext;
    private Configuration mConfig;
    private static NetworkConfig mInstance;
    private static String KEY_CONFIG_LOADED_TIME = "_config_last_update_time";

    private static final String CONFIG_FILE_SHARE_FOLDER_NAME = "configs";
    private static final String CONFIG_FILE_NAME = "config";
    public static final String AES_KEY = "PLACEHOLDER_KEY_";

    public NetworkConfig(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance only on the first call; the context given then is kept, and contexts
     * passed later are ignored.
     */
    public static final NetworkConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkConfig(context);
        }
        return mInstance;
    }

    /**
     * mConfig is assigned only in getSettings, so this returns the flavor's default icon URL.
     */
    public static final String getAppShareIconUrl(Context context) {
        NetworkConfig networkConfig = NetworkConfig.getInstance(context);
        return networkConfig.getSettings().getAppShareIconUrl();
    }


    /**
     * Only the share icon URL is set, so configRemoteUrl and apiKeys stay null. Flavors with the
     * free prefix get the free icon, and every other flavor gets the pro icon.
     */
    private Configuration getDefaultSetting() {
        Configuration entry = new Configuration();
        if (BuildConfig.FLAVOR.startsWith("version_google_play_free")) {
            entry.setAppShareIconUrl(AppConfig.APP_SHARE_ICON_URL);
        } else {
            entry.setAppShareIconUrl(AppConfig.APP_PRO_SHARE_ICON_URL);
        }
        return entry;
    }

    /**
     * Synchronized so that concurrent first calls on one instance build only one default
     * Configuration.
     */
    public synchronized Configuration getSettings() {
        if (mConfig == null) {
            mConfig = getDefaultSetting();
        }
        return mConfig;
    }

    /**
     * Returns null when the file is missing or when reading, decrypting or parsing fails; a
     * failure is only logged.
     */
    private Configuration loadFromFile() {
        File file = getConfigFile();
        Configuration config = null;
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                config = loadFromStream(stream);
            } catch (Exception err) {
                Log.e(TAG, err.getMessage());
            }
        }
        return config;
    }

    private File getConfigFile() {
        File dir = getSharedFolder(mContext, CONFIG_FILE_SHARE_FOLDER_NAME);
        File file = new File(dir, CONFIG_FILE_NAME);
        return file;
    }

    /**
     * 如果SD卡存在，且可读写，则返回SD卡路径,否则返回应用的路径。
     */
    public static File getSharedFolder(Context context, String name) {
        File dir;
        // External storage counts only when its state equals MEDIA_MOUNTED; a read-only mount
        // reports a different state and falls through to the internal directory, as does a null or
        // non-directory result from getExternalFilesDir.
        boolean useSDCard = (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState()));
        if (useSDCard) {
            // 存储在SD卡
            dir = context.getExternalFilesDir(name);
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                dir = context.getDir(name, Context.MODE_WORLD_READABLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    chmodFile("755", dir);
                }
            }
        } else {
            dir = context.getDir(name, Context.MODE_WORLD_READABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                chmodFile("755", dir);
            }
        }
        return dir;
    }

    /**
     * Runs "chmod -R <permission> <path>" as a child process. It returns true when the first read
     * of the error stream hits end of stream, meaning chmod printed no error. A missing file or an
     * IOException gives false.
     */
    public static boolean chmodFile(String permission, File f) {
        if (f.exists()) {
            String command = "chmod -R " + permission + " " + f.getAbsolutePath();
            int ret = -1;
            Runtime runtime = Runtime.getRuntime();
            InputStream err = null;
            Process proc = null;
            try {
                proc = runtime.exec(command);
                err = proc.getErrorStream();
                // This read blocks until chmod writes to stderr or closes it, so the call waits
                // for the command to finish or fail.
                ret = err.read();
                if (ret == -1) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                return false;
            } finally {
                if (err != null) {
                    try {
                        err.close();
                        err = null;
                    } catch (IOException e) {
                    }
                }
                if (proc != null) {
                    try {
                        proc.getInputStream().close();
                        proc.getOutputStream().close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the asset named config; like loadFromFile, it returns null on any failure.
     */
    private Configuration loadFromAssets() {
        Configuration config = null;
        try {
            InputStream stream = mContext.getResources().getAssets().open(CONFIG_FILE_NAME);
            config = loadFromStream(stream);
        } catch (Exception err) {
            Log.e(TAG, err.getMessage());
        }

        return config;
    }

    /**
     * Wraps any decryption failure, including a non-hex input, in IOException. A Gson parsing
     * error is not wrapped and reaches the caller's catch.
     */
    private Configuration loadFromStream(InputStream inputStream) throws IOException {
        String configDataString = streamToString(inputStream);
        String configJson = null;
        try {
            configJson = decryptNotUsetKeyGenerator(AES_KEY, configDataString);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        Configuration config = null;
        if (configJson != null) {
            Gson gson = new Gson();
            config = gson.fromJson(configJson, Configuration.class);
        }
        return config;
    }

    /**
     * Uses the provider's default transformation for "AES", so the encrypted data must have been
     * made with the same mode and padding.
     */
    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Turns each pair of hex digits into one byte; for example, "0aff" gives {0x0a, (byte)0xff},
     * which is {10, -1}. A trailing odd digit is dropped, and a non-hex pair throws
     * NumberFormatException.
     */
    private static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Uses the seed's bytes directly as the AES key with no derivation, so the seed must encode to
     * 16, 24 or 32 bytes. Both getBytes and new String use the platform default charset.
     */
    public static String decryptNotUsetKeyGenerator(String seedKey, String encrypted) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        byte[] rawKey = seedKey.getBytes();

        byte[] enc = toByte(encrypted);
        byte[] result = decrypt(rawKey, enc);
        return result == null ? null : new String(result);
    }

    /**
     * Reads to end of stream in 4 KB chunks and decodes the whole buffer at once as UTF-8, so a
     * multibyte character split across chunks is still decoded correctly.
     */
    private String streamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = inputStream.read(buffer))) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

}
