package provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.model.entity.DiversifyOpenFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseItemViewProvider;
import com.jd.lib.babel.ifloor.BabelFloorProvider;
import com.jd.lib.babel.ifloor.entity.BabelScope;
import com.jd.lib.babel.ifloor.ui.IView;

/**
 * Views of open ("ipaas_community_template") floors: the view class that BabelFloorProvider holds
 * for the floor's style id, made with its (Context) constructor. A style without a view class, or
 * one that cannot be made, gets an empty view.
 */
public class CommunityTemplateProvider extends BaseItemViewProvider {

    @Override
    public View onCreateView(ViewGroup parent, BaseFloorEntity floor, int itemPosition) {
        Context context = parent.getContext();
        Class viewClass = floor == null ? null : BabelFloorProvider.get().getViewClass(floor.styleId);
        if (viewClass == null || !View.class.isAssignableFrom(viewClass)) {
            return new View(context);
        }
        try {
            View view = (View) viewClass.getConstructor(Context.class).newInstance(context);
            if (view instanceof IView && floor instanceof DiversifyOpenFloorEntity
                    && ((DiversifyOpenFloorEntity) floor).mFloorModel != null) {
                ((IView) view).initView(((DiversifyOpenFloorEntity) floor).mFloorModel.getStyle(itemPosition));
            }
            return view;
        } catch (Throwable e) {
            return new View(context);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindView(View view, BabelScope babelScope, Object floorModel, int itemPosition) {
        if (view instanceof IView && floorModel instanceof DiversifyOpenFloorEntity) {
            ((IView) view).update(babelScope, ((DiversifyOpenFloorEntity) floorModel).mFloorModel, itemPosition);
        }
    }
}
