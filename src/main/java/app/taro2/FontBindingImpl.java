package app.taro2;

import com.zenvevik.api.binding.TaroFontBinding;

/**
 * The app's font binding for the Taro engine.
 */
public class FontBindingImpl implements TaroFontBinding {
}
