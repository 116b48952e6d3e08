package viewmodel;

import androidx.lifecycle.ViewModel;

/** The view model of the product-detail discount layer. */
public class CouponViewModel extends ViewModel {
}
