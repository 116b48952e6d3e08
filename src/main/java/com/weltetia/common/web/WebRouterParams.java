package com.weltetia.common.web;

/** The router parameters of a call that comes from a web page. */
public abstract class WebRouterParams implements IRouterParams {
}
