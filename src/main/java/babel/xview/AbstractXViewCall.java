package babel.xview;

import com.jd.jdlite.lib.home.model.entity.BabelXViewModel;
import com.jd.jdlite.lib.home.view.xview.EnumXViewCallStatus;
import com.jd.jdlite.lib.home.view.xview.IBabelXViewCall;

/** An XView layer call: the model it was set up with and where the call stands (none until started). */
public abstract class AbstractXViewCall implements IBabelXViewCall {
    protected BabelXViewModel xViewModel;
    protected EnumXViewCallStatus callStatus = EnumXViewCallStatus.XVIEWCALLSTATUS_NONE;
}
