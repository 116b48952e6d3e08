/*
 * Identifies a template by group version code, zip MD5 and download URL.
 */
package com.weltetia.common.corepage

class TnInfo {
    var fullGroupVersionCode: String = ""
    var zipMd5: String = ""
    var zipCdnUrl: String = ""
    var newArch: String = "1"
}
