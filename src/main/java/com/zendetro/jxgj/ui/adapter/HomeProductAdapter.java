/*
 * Binds product items into rows of a quick-adapter list, showing the name, the description, a
 * limit range and an icon. The icon is loaded by Glide into the row's ImageView. Clicks on the
 * apply button are registered with the base adapter, so the owner's child-click listener handles
 * them rather than this class.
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

public class HomeProductAdapter extends BaseQuickAdapter<ProductResponse.ProductItem, BaseViewHolder> {

    private Context context;

    public HomeProductAdapter(int layoutResId, @Nullable List<ProductResponse.ProductItem> list) {
        super(layoutResId, list);
    }

    /**
     * Only this constructor sets context. The two-argument one leaves it null, and convert then
     * loads the icon with the row view's context.
     */
    public HomeProductAdapter(int layoutResId, @Nullable List<ProductResponse.ProductItem> list, Context context) {
        super(layoutResId, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductResponse.ProductItem item) {
        helper.setText(R.id.tv_product_name, item.getPlatformName());
        helper.setText(R.id.tv_product_desc, item.getDescribeContent());
        // The limits are joined with a dash and 元 is appended, so a min of 1000 and a max of 5000
        // shows as 1000-5000元.
        helper.setText(R.id.tv_product_number, item.getMinLimit() + "-" + item.getMaxLimit() + "元");
        Glide.with(context != null ? context : helper.itemView.getContext()).load(item.getIco()).crossFade().into((ImageView) helper.getView(R.id.iv_product_icon));
        // Only registers the button id; the click goes to whatever child-click listener was set on
        // this adapter.
        helper.addOnClickListener(R.id.btn_immediately_apply);

    }
}
