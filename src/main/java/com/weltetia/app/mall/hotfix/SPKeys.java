package com.weltetia.app.mall.hotfix;

/**
 * Keys of the hotfix preferences.
 */
public interface SPKeys {
}
