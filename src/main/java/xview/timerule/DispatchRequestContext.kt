package xview.timerule

import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.model.TriggerSource

/** What each permission gate sees of one dispatch: the layer, its page, the trigger and the priority override. */
class DispatchRequestContext(
    val view: LayerConfig,
    val context: PageContext,
    val source: TriggerSource,
    val ignorePriority: Boolean
)
