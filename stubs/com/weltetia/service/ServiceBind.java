// Stand-in for the customer-service chat SDK's service binding (com.weltetia.service.ServiceBind): the SDK is not
// part of this build. It keeps, per service point, the host class the app bound to it.
package com.weltetia.service;

import com.weltetia.service.entity.ServiceEntity;

import java.util.EnumMap;
import java.util.List;

public class ServiceBind {
    private static final EnumMap<PointServiceEnum, Class<?>> BOUND = new EnumMap<>(PointServiceEnum.class);

    public static synchronized void bindService(List<?> entities) {
        if (entities == null) {
            return;
        }
        for (Object o : entities) {
            if (o instanceof ServiceEntity) {
                ServiceEntity e = (ServiceEntity) o;
                if (e.pointServiceEnum != null && e.baseService != null) {
                    BOUND.put(e.pointServiceEnum, e.baseService);
                }
            }
        }
    }
}
