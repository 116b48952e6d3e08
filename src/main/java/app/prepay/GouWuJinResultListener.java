package app.prepay;

public class GouWuJinResultListener {
}
