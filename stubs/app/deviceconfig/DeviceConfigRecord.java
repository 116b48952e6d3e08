// Stand-in for the guard SDK's config-held device record (SDK not rebuilt): the record that
// ServiceComponents keeps as its config reader.
package app.deviceconfig;

import app.config.DeviceConfig;

public class DeviceConfigRecord extends DeviceRecord implements DeviceConfig {
}
