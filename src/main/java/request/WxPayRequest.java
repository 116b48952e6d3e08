package request;

import param.RequestParam;

/** The order fields of a WeChat payment that a report carries. */
public class WxPayRequest extends RequestParam {
}
