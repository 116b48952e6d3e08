package com.weltetia.common.corepage.core;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The common bridge methods over one native list (see CoreCommonUtils): JSON edits of the list's
 * first-page JSON, list and list-view operations, field reads and writes on the list operator,
 * remote config and utilities. Results go back through the call's callback; each method returns
 * null except util, which returns what CoreCommonUtils.util returns.
 */
public class CoreCommonBridgeImpl implements IBaseBridgeInterface {
    public final IListOperate<?> listOperate;

    public CoreCommonBridgeImpl(IListOperate<?> listOperate) {
        this.listOperate = listOperate;
    }

    @Override
    public Object json_operate(WeakReference<Activity> activity, Object[] args) {
        CoreCommonUtils.json_operate(listOperate.getOriginObject(), args);
        return null;
    }

    @Override
    public Object list_operate(WeakReference<Activity> activity, Object[] args) {
        CoreCommonUtils.list_operate(activity, listOperate, args);
        return null;
    }

    @Override
    public Object list_view_operate(WeakReference<Activity> activity, Object[] args) {
        CoreCommonUtils.list_view_operate(activity, listOperate.getRecyclerView(), listOperate, args);
        return null;
    }

    /** A "get" or "set" of a field of the list operator, as CoreCommonUtils.processJsonCommandReflect does it. */
    @Override
    public Object value(WeakReference<Activity> activity, Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        JSONObject json = CoreCommonUtils.parseJsonArg(args[0]);
        Object result = CoreCommonUtils.processJsonCommandReflect(listOperate, json);
        if (args.length > 1 && args[1] instanceof IBridgeCallback) {
            ((IBridgeCallback) args[1]).call(result);
        }
        return null;
    }

    @Override
    public Object mobile_config(WeakReference<Activity> activity, Object[] args) {
        CoreCommonUtils.mobile_config(args);
        return null;
    }

    @Override
    public Object util(WeakReference<Activity> activity, Object[] args) {
        return CoreCommonUtils.util(activity, args);
    }
}
