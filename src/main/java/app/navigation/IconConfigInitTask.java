/*
 * Runnable that initialises the icon config controller and then requests its data for the current
 * language id, strictly in that order.
 */
package app.navigation;

import com.weltetia.common.unification.uniconfig.LanguageUtils;
import com.weltetia.common.unification.uniconfig.UnIconConfigController;

public final class IconConfigInitTask implements Runnable {
    @Override
    public void run() {
        UnIconConfigController controller = UnIconConfigController.getController();
        controller.init();
        controller.requestData(LanguageUtils.getLangId());
    }
}
