package com.weltetia.cleanmvp.presenter;

/** The view a presenter drives. */
public interface IBaseUI {
}
