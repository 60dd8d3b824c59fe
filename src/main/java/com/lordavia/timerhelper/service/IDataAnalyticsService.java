/*
 * Declares the two analytics calls: sending an event and recording a screen view.
 */
package com.lordavia.timerhelper.service;

public interface IDataAnalyticsService {
    void submitEvent(String category, String action, String label);
    void screenView(String pageName);
}
