package com.weltetia.common.unification.uniconfig;

public class UnIconConfigHelper {
}

