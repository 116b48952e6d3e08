/*
 * Supplies ViewModels to ViewModelProvider. BaseViewModel subclasses are built through their
 * public single-String constructor, using the managerKey given to this factory. Any other
 * ViewModel falls back to the no-argument creation of NewInstanceFactory.
 */
package com.weltetia.sdk.aac.util;

import androidx.annotation.NonNull;
import androidx.collection.h;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.weltetia.sdk.aac.model.BaseViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MyFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Handed unchanged to every BaseViewModel this factory builds.
     */
    private String managerKey;

    public MyFactory(String managerKey) {
        this.managerKey = managerKey;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (BaseViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // getConstructor finds only public constructors, so a BaseViewModel subclass
                // without a public (String) constructor ends in NoSuchMethodException.
                Constructor<T> constructor = modelClass.getConstructor(String.class);
                constructor.setAccessible(true);
                T t = constructor.newInstance(managerKey);
                return t;
            } catch (NoSuchMethodException e) {
                // Each reflection failure is rethrown unchecked, with the original exception kept
                // as the cause, so callers of create see a RuntimeException only.
                throw new RuntimeException(h.c(modelClass, "Cannot create an instance of "), e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(h.c(modelClass, "Cannot create an instance of "), e);
            } catch (InstantiationException e) {
                throw new RuntimeException(h.c(modelClass, "Cannot create an instance of "), e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(h.c(modelClass, "Cannot create an instance of "), e);
            }
        }
        return super.create(modelClass);
    }
}
