package com.weltetia.sdk.aac.model;

import androidx.lifecycle.ViewModel;

/**
 * Base of the view models that MyFactory builds: a subclass has a public constructor taking the
 * manager key.
 */
public abstract class BaseViewModel extends ViewModel {
}
