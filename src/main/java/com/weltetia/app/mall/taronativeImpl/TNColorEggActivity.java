/*
 * Shows a settings screen for the TaroNative SDK: the SDK version, the "TaroNative" config group,
 * switches for tag, foreground border, log, force backup, scan preview and architecture, and a
 * button that clears cached templates. onCreate first lets the "jg" and "tnTag" intent extras
 * overwrite the saved settings. It then fills every label and switch from TaroNative's live state
 * or SharedPreferences. onClick handles each switch by reading the current value, showing the
 * inverse label and writing the flipped value; tag, foreground border, force backup and
 * architecture are also saved to SharedPreferences. The architecture switch changes only the saved
 * flag.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.jdtnlib.R;
import com.jd.taronative.utils.PreviewManager;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.widget.shadow.widget.JDShadowSwitch;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;
import com.weltetia.tracker.EventCollector;

import java.io.File;
import java.util.Map;

public class TNColorEggActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * True while the config text shows all its lines; the expand control flips it.
     */
    public boolean expanded = false;
    public TextView versionText , copyButton , functionStateText , expandText , tagStateText , forceBackupStateText , scanPreviewStateText , architectureStateText ,
    foregroundBorderStateText , logStateText;
    public JDShadowSwitch tagSwitch , foregroundBorderSwitch , logSwitch, forceBackupSwitch , scanPreviewSwitch , architectureSwitch;

    /**
     * "new" selects the new architecture, any other non-empty value selects the old one, and null
     * or empty keeps the saved choice.
     */
    public String jgValue;
    public String tnTagValue;
    /**
     * The same "tnTag" extra is read both as a String and as a boolean, because a Bundle lookup
     * with the wrong type gives null or the default false; this way either form the caller sent is
     * caught.
     */
    public boolean tnTagFlag;


    /**
     * Deletes depth first, children before their parent, because File.delete fails on a non-empty
     * directory; the results of single deletes are ignored, and a plain file passed in is removed
     * by the final delete.
     */
    public static void deleteRecursively(File directory) {
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles returns null on an I/O error, so such a directory is skipped and only its
            // own delete is tried.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
        directory.delete();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tn_color_egg);

        Intent intent = getIntent();

        jgValue = intent.getStringExtra("jg");
        tnTagValue = intent.getStringExtra("tnTag");
        tnTagFlag = intent.getBooleanExtra("tnTag",false);

        versionText = findViewById(R.id.text_version_value);
        copyButton = findViewById(R.id.text_copy);
        functionStateText = findViewById(R.id.text_function_state);
        expandText = findViewById(R.id.text_expand);

        tagStateText = findViewById(R.id.text_tag_state);
        tagSwitch = findViewById(R.id.text_tag_open);

        foregroundBorderStateText = findViewById(R.id.text_foreground_border_state);
        foregroundBorderSwitch = findViewById(R.id.text_foreground_border_open);

        logStateText = findViewById(R.id.text_log_state);
        logSwitch = findViewById(R.id.text_log_open);

        forceBackupStateText = findViewById(R.id.text_forceBackup_state);
        forceBackupSwitch = findViewById(R.id.text_forceBackup_open);

        scanPreviewStateText = findViewById(R.id.text_scan_preview_state);
        scanPreviewSwitch = findViewById(R.id.text_scan_preview_open);

        architectureStateText = findViewById(R.id.text_preview_architecture_state);
        architectureSwitch = findViewById(R.id.text_preview_architecture_change);

        expandText.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        logSwitch.setOnClickListener(this);

        tagSwitch.setOnClickListener(this);

        foregroundBorderSwitch.setOnClickListener(this);

        forceBackupSwitch.setOnClickListener(this);

        scanPreviewSwitch.setOnClickListener(this);
        architectureSwitch.setOnClickListener(this);

        versionText.setText(TaroNative.INSTANCE.getSdkVersion());
        // An incoming tag value overrides both the live SDK flag and the saved "tn_tag_open"; for
        // example "true" or boolean true turns it on, while a string such as "1" turns it off.
        if (!TextUtils.isEmpty(tnTagValue)||tnTagFlag) {
            boolean isTagValueTrue = TextUtils.equals(tnTagValue, "true") || tnTagFlag;
            TaroNative.INSTANCE.setAddTag(isTagValueTrue);
            SharedPreferencesUtil.putBoolean("tn_tag_open",isTagValueTrue);
        }

        // isAddTag can return null, which counts as off before unboxing; the foreground-border
        // check below follows the same rule.
        boolean isTagEnabled = TaroNative.INSTANCE.isAddTag() != null && TaroNative.INSTANCE.isAddTag();
        tagStateText.setText(isTagEnabled ? "已打开" : "已关闭");
        tagSwitch.setChecked(isTagEnabled);

        boolean isForegroundBorderEnabled = TaroNative.INSTANCE.isAddForegroundBorder() != null && TaroNative.INSTANCE.isAddForegroundBorder();
        foregroundBorderStateText.setText(isForegroundBorderEnabled ? "已打开" : "已关闭");
        foregroundBorderSwitch.setChecked(isForegroundBorderEnabled);

        logSwitch.setChecked(TaroNative.INSTANCE.getLogStatus());
        logStateText.setText(TaroNative.INSTANCE.getLogStatus() ? "已打开" : "已关闭");

        forceBackupSwitch.setChecked(TaroNative.INSTANCE.isForceBackup());
        forceBackupStateText.setText(TaroNative.INSTANCE.isForceBackup() ? "已打开" : "已关闭");

        // In debug mode preview is forced on and its switch hidden; outside debug the force-backup
        // switch is hidden instead, and its click handler also refuses to act.
        if (TaroNative.INSTANCE.isDebug()) {
            scanPreviewSwitch.setVisibility(View.GONE);
            TaroNative.INSTANCE.setCanPreView(true);
        } else {
            forceBackupSwitch.setVisibility(View.GONE);
        }
        // Read after the debug branch so the switch shows a value that may have just been forced
        // on.
        scanPreviewSwitch.setChecked(TaroNative.INSTANCE.isCanPreView());
        scanPreviewStateText.setText(TaroNative.INSTANCE.isCanPreView() ? "已打开" : "已关闭");

        //taronative预览区分新老架构
        if (!TextUtils.isEmpty(jgValue)) {
            // The architecture taken from the extra is saved, so later launches without "jg" keep
            // it.
            boolean newArch = TextUtils.equals(jgValue, "new");
            architectureSwitch.setChecked(newArch);
            architectureStateText.setText(newArch ? "新架构" : "老架构");
            SharedPreferencesUtil.putBoolean("tn_new_architecture",newArch);
        } else {
            boolean isNewArchitecture = SharedPreferencesUtil.getBoolean("tn_new_architecture",false);
            architectureSwitch.setChecked(isNewArchitecture);
            architectureStateText.setText(isNewArchitecture ? "新架构" : "老架构");
        }

        // Only the "TaroNative" entry of the nested config map is shown, as its Map.toString text,
        // or an empty string when the map or the entry is missing.
        Map<String, Map<String, Map<String, String>>> allSwitches = JDMobileConfig.getInstance().getAllConfig();
        Map<String, Map<String, String>> tProduct = null;
        if (allSwitches != null) {
            tProduct = allSwitches.get("TaroNative");
        }
        functionStateText.setText(tProduct != null ? tProduct.toString() : "");

        /**
         * taronative模版缓存清除
         */
        findViewById(R.id.tv_delete_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                // 目录不存在时视为清除成功
                boolean isSuccess = true;
                try {
                    // Without a controller there is no Context for finding the files directory, so
                    // the clear is reported as failed.
                    if (TaroNative.INSTANCE.getController() != null) {
                        String localTNTemplatePath = TaroNative.INSTANCE.getController().getContext().getFilesDir().getAbsolutePath() + File.separator +
                                "taronative" + File.separator + "localTNTemp";
                        File localTNTemplateFile = new File(localTNTemplatePath);
                        // The target is <filesDir>/taronative/localTNTemp; its children are
                        // removed first so the directory itself can be deleted.
                        if (localTNTemplateFile.exists()) {
                            if (localTNTemplateFile.isDirectory()) {
                                File[] files = localTNTemplateFile.listFiles();
                                if (files != null) {
                                    for (int i = 0; i < files.length; i++) {
                                        File file = files[i];
                                        if (file.isDirectory()) {
                                            deleteRecursively(file);
                                        } else {
                                            file.delete();
                                        }
                                    }
                                }
                                // Success depends only on deleting the emptied directory, so a
                                // child that could not be removed shows up here as failure.
                                isSuccess = localTNTemplateFile.delete();
                            } else {
                                // A plain file sitting at the template path is left in place and
                                // reported as failure.
                                isSuccess = false;
                            }
                        }
                    } else {
                        isSuccess = false;
                    }
                } catch (Exception e) {
                    // Any exception from file access, such as a SecurityException, is reported
                    // through the same failure toast.
                    isSuccess = false;
                }
                Toast.makeText(TNColorEggActivity.this,isSuccess ? "清除缓存模板成功" : "清除缓存模板失败",Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        // Dispatches on the clicked view id; ids other than the ones below do nothing beyond the
        // tracking call.
        if (view.getId() == R.id.text_copy) {
            ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever the config text shows at that moment.
            ClipData clip = ClipData.newPlainText("label", functionStateText.getText());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(TNColorEggActivity.this, "复制成功!", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.text_expand) {
            // With expanded false, the text shows all lines and the label becomes "收起"; the flag
            // flips afterwards, so the next click goes back to one line.
            functionStateText.setMaxLines(expanded ? 1 : Integer.MAX_VALUE);
            expandText.setText(expanded ? "展开" : "收起");
            expanded = !expanded;
        } else if  (view.getId() == R.id.text_log_open) {
            // The label is set from the state before toggling, so it shows the new state; the log
            // setting is changed only in the SDK and not saved.
            logStateText.setText(TaroNative.INSTANCE.getLogStatus() ? "已关闭" : "已打开");
            TaroNative.INSTANCE.setLogStatus(!TaroNative.INSTANCE.getLogStatus());
            logSwitch.setChecked(TaroNative.INSTANCE.getLogStatus());
        } else if  (view.getId() == R.id.text_tag_open) {
            // Saved under the same "tn_tag_open" key that onCreate writes from the intent extra.
            boolean isEnabled = TaroNative.INSTANCE.isAddTag() != null && TaroNative.INSTANCE.isAddTag();
            tagStateText.setText(isEnabled ? "已关闭" : "已打开");
            TaroNative.INSTANCE.setAddTag(!isEnabled);
            SharedPreferencesUtil.putBoolean("tn_tag_open",!isEnabled);
            tagSwitch.setChecked(!isEnabled);
        }  else if  (view.getId() == R.id.text_foreground_border_open) {
            boolean isEnabled = TaroNative.INSTANCE.isAddForegroundBorder() != null && TaroNative.INSTANCE.isAddForegroundBorder();
            foregroundBorderStateText.setText(isEnabled ? "已关闭" : "已打开");
            TaroNative.INSTANCE.setAddForegroundBorder(!isEnabled);
            SharedPreferencesUtil.putBoolean("tn_foreground_border_open",!isEnabled);
            foregroundBorderSwitch.setChecked(!isEnabled);
        } else if (view.getId() == R.id.text_forceBackup_open) {
            if (!TaroNative.INSTANCE.isDebug()) {
                //非debug状态下此功能不可使用
                return;
            }
            // Reached only in debug mode; the flipped value is also saved as
            // "tn_forceBackup_open".
            boolean isEnabled = TaroNative.INSTANCE.isForceBackup();
            forceBackupStateText.setText(isEnabled ? "已关闭" : "已打开");
            TaroNative.INSTANCE.setForceBackup(!isEnabled);
            SharedPreferencesUtil.putBoolean("tn_forceBackup_open",!isEnabled);
            forceBackupSwitch.setChecked(!isEnabled);
        } else if (view.getId() == R.id.text_scan_preview_open) {
            // Preview is changed only in the SDK and not saved, and the switch is set before the
            // SDK call.
            boolean isEnabled = TaroNative.INSTANCE.isCanPreView();
            scanPreviewStateText.setText(isEnabled ? "已关闭" : "已打开");
            scanPreviewSwitch.setChecked(!isEnabled);
            TaroNative.INSTANCE.setCanPreView(!isEnabled);

            // Turning preview on (isEnabled was false) installs a PreviewNetworkRequestImpl only
            // when PreviewManager has none yet, so repeated toggles do not replace it.
            if (!isEnabled && PreviewManager.INSTANCE.getPreviewNetworkRequest() == null) {
                PreviewManager.INSTANCE.init(new PreviewNetworkRequestImpl());
            }
        } else if (view.getId() == R.id.text_preview_architecture_change) {
            // Reads the saved flag rather than the switch; nothing in TaroNative changes here, and
            // the flag takes effect through the next onCreate that gets no "jg" extra.
            boolean isEnabled = SharedPreferencesUtil.getBoolean("tn_new_architecture",false);
            architectureStateText.setText(isEnabled ? "老架构" : "新架构");
            SharedPreferencesUtil.putBoolean("tn_new_architecture",!isEnabled);
        }
    }


}
