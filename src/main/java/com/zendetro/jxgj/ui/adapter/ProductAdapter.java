/*
 * Binds product items into rows of a quick-adapter list: the name, the description, a min-max
 * range ending in 元, and an icon that Glide loads using the stored context. Taps on the apply
 * button are registered with the base adapter for its child-click listener.
 */
package com.zendetro.jxgj.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.response.ProductResponse;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<ProductResponse.ProductItem, BaseViewHolder> {

    /**
     * Set only by the three-argument constructor and handed directly to Glide.with in convert.
     */
    private Context context;

    public ProductAdapter(int layoutResId, @Nullable List<ProductResponse.ProductItem> list) {
        super(layoutResId, list);
    }

    public ProductAdapter(int layoutResId, @Nullable List<ProductResponse.ProductItem> list, Context context) {
        super(layoutResId, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductResponse.ProductItem item) {
        helper.setText(R.id.tv_product_name, item.getPlatformName());
        helper.setText(R.id.tv_product_desc, item.getDescribeContent());
        // For example, a min of 500 and a max of 3000 shows as 500-3000元.
        helper.setText(R.id.tv_product_number, item.getMinLimit() + "-" + item.getMaxLimit() + "元");
        Glide.with(context).load(item.getIco()).crossFade().into((ImageView) helper.getView(R.id.iv_product_icon));
        // Only the button id is registered here; the owner handles the click through the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.btn_immediately_apply);
    }
}
