package com.weltetia.app.mall.bundle.nortenor.protocol.http;

/** Makes the pay-complete page's requests; registered with NorteNorImplManager. */
public interface IHttpCreator {

    IHttpSetting createHttp();
}
