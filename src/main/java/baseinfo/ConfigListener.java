package baseinfo;

import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;

/** Takes the privacy-read control from each mobile config update. */
public final class ConfigListener implements JDMoblieConfigListener {
    public final ConfigManager manager;

    public ConfigListener(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigUpdate() {
        manager.refresh();
    }
}
