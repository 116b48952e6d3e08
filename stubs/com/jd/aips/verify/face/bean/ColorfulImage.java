// Stand-in for the face verification SDK's coloured-light image (com.jd.aips.verify.face.bean.ColorfulImage).
package com.jd.aips.verify.face.bean;

public class ColorfulImage {
    public String base64Image;
    public String color;
}
