// Stand-in for the customer-service chat SDK's service entry: one service point and the host class that serves it.
package com.weltetia.service.entity;

import com.weltetia.service.PointServiceEnum;

public class ServiceEntity {
    public PointServiceEnum pointServiceEnum;
    public Class<?> baseService;
}
