/*
 * Feeds the home page's latest-posts list, which mixes five kinds of row.
 * BaseMultiItemQuickAdapter reads each item's type code and inflates the layout registered for
 * that code in the constructor. convert then switches on the holder's view type and fills that
 * layout. News and article rows change their text margin depending on whether a picture is
 * present. Activity rows build a detail block and a status label, and recommend rows host a nested
 * three-column picture grid. Several rows register buttons for child clicks so the host can react
 * to more, follow and sign-up taps.
 */
package com.qf.jiamenkou.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.NewNewsBean;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

/*
* 主页最新发布的动态消息的适配器
* */
public class MainNewNewsAdapter extends BaseMultiItemQuickAdapter<NewNewsBean.DataBean, BaseViewHolder> {
    /**
     * Type codes; each one must equal the type an item reports for that item to get the matching
     * layout.
     */
    private static final int news = 1; //类型是普通信息
    private static final int community = 2; //类型是社区动态
    private static final int activity = 3; //类型是社区活动
    private static final int article = 4; //类型是社区文章
    private static final int recommend = 5; //类型是推荐动态

    /**
     * addItemType pairs each code with its layout; the library inflates that layout whenever an
     * item's type equals the code.
     */
    public MainNewNewsAdapter(@Nullable List<NewNewsBean.DataBean> data) {
        super(data);
        addItemType(news, R.layout.list_item_main_new_news_city);
        addItemType(community, R.layout.list_item_main_new_news_community);
        addItemType(activity, R.layout.list_item_main_new_news_community_activity);
        addItemType(article, R.layout.list_item_community_news);
        addItemType(recommend, R.layout.list_item_community_recommend);
    }

    // * 分别对每一项布局进行设置数据
    @Override
    protected void convert(BaseViewHolder helper, NewNewsBean.DataBean item) {
        // The holder's view type is the item's type code, so this switch always takes the branch
        // that matches the inflated layout.
        switch (helper.getItemViewType()){
            // Plain news row: optional picture, flagged title, source, and a follow button.
            case news:
                //获取组件
                ImageView newsImg = helper.getView(R.id.iv_main_img);
                TextView newsContent = helper.getView(R.id.tv_main_news_content);
                TextView newsFlag = helper.getView(R.id.tv_main_news_flag);
                TextView newsSource = helper.getView(R.id.tv_main_source);
                ImageView newsMore = helper.getView(R.id.iv_main_more);
                TextView newsFocus = helper.getView(R.id.tv_main_focus);
                // With a picture, the picture is loaded with rounded corners, using the R.dimen.x7
                // radius and img_max as fallback, and the title and more button take the larger
                // x338 right margin. Without one, the picture is GONE and both margins drop to
                // x43. Both branches set the margins, so a recycled row never keeps the previous
                // item's spacing.
                if(!TextUtils.isEmpty(item.getPicurl())){
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.x7), 0, newsImg, R.drawable.img_max);
                    newsImg.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams newsParams = (ConstraintLayout.LayoutParams) newsContent.getLayoutParams();
                    newsParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x338);
                    ConstraintLayout.LayoutParams newsMoreParams = (ConstraintLayout.LayoutParams) newsMore.getLayoutParams();
                    newsMoreParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x338);
                    // Assigning the params back makes each view request a new layout; changing the
                    // params object alone would not.
                    newsContent.setLayoutParams(newsParams);
                    newsMore.setLayoutParams(newsMoreParams);
                } else {
                    newsImg.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams newsParams = (ConstraintLayout.LayoutParams) newsContent.getLayoutParams();
                    newsParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x43);
                    ConstraintLayout.LayoutParams newsMoreParams = (ConstraintLayout.LayoutParams) newsMore.getLayoutParams();
                    newsMoreParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x43);
                    newsContent.setLayoutParams(newsParams);
                    newsMore.setLayoutParams(newsMoreParams);
                }
                newsContent.setText("        " + item.getTitle());
                newsSource.setText(item.getSource());
                // The flag shows the class name, and its rounded background is picked from four
                // known names.
                newsFlag.setText(item.getClassname());
                //设置标签圆角矩形颜色
                if ("房产".equals(item.getClassname())){
                    newsFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg2));
                } else if ("招聘".equals(item.getClassname())){
                    newsFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg3));
                } else if ("资讯".equals(item.getClassname())){
                    newsFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg4));
                } else if ("推送".equals(item.getClassname())){
                    newsFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg1));
                }
                //设置监听
                helper.addOnClickListener(R.id.iv_main_more);
                //判断显示关注按钮还是已关注
                if (item.getShow() == 1){
                    // A show value of 1 displays the follow button; any other value removes it
                    // with GONE.
                    newsFocus.setVisibility(View.VISIBLE);
                }else {
                    newsFocus.setVisibility(View.GONE);
                }
                // A focus value of 1 means already followed: the button reads "已关注", is drawn gray
                // and is not registered for clicks. Otherwise it reads "✚关注" with the hex-parsed
                // text colour, and taps on tv_main_focus reach the child click listener. Text,
                // background and colour are set in both branches so a recycled row does not keep
                // the old look.
                if(item.getFocus() == 1){
                    newsFocus.setText("已关注");
                    newsFocus.setBackgroundResource(R.drawable.shape_mian_focus_gray_bg);
                    newsFocus.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                } else {
                    newsFocus.setText("✚关注");
                    helper.addOnClickListener(R.id.tv_main_focus);
                    newsFocus.setBackgroundResource(R.drawable.shape_mian_focus_bg);
                    newsFocus.setTextColor(Color.parseColor("#FF4E45"));
                }
                break;
            // Community post row: circular avatar with the user drawable as fallback, then source,
            // date, title, body and an optional picture.
            case community:
                //获取组件
                ImageView communityAvatar = helper.getView(R.id.iv_main_head);
                TextView communitySource = helper.getView(R.id.tv_main_community_source);
                TextView communityDate = helper.getView(R.id.tv_main_community_date);
                TextView communityTitle = helper.getView(R.id.tv_main_community_title);
                TextView communityContent = helper.getView(R.id.tv_main_community_content);
                ImageView communityImg = helper.getView(R.id.iv_main_community_img);
                ImageView communityLookImg = helper.getView(R.id.iv_main_community_look);
                TextView communityLookTV = helper.getView(R.id.tv_main_community_look);
                ImageView communityDzImg = helper.getView(R.id.iv_main_community_dz);
                TextView communityDzTV = helper.getView(R.id.tv_main_community_dz);
                ImageView communityPlImg = helper.getView(R.id.iv_main_community_pl);
                TextView communityPlTV = helper.getView(R.id.tv_main_community_pl);
                ImageView communityMore = helper.getView(R.id.iv_main_community_more);

                CGlide.loadCircleImage(mContext, item.getAvatar(), communityAvatar, R.drawable.user);

                communitySource.setText(item.getSource());
                // Here posttime is shown as received text, unlike the seconds-based conversion in
                // the other adapters.
                communityDate.setText(item.getPosttime());
                communityTitle.setText(item.getTitle());
                communityContent.setText(item.getContent());
                // The picture is shown and loaded only when picurl is non-empty; otherwise GONE
                // frees its space.
                if (!TextUtils.isEmpty(item.getPicurl())){
                    communityImg.setVisibility(View.VISIBLE);
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.x7), 0, communityImg, R.drawable.img_max);
                } else {
                    communityImg.setVisibility(View.GONE);
                }
                // The view and like counts are set as received, with no "-1" hiding rule in this
                // row.
                communityLookTV.setText(item.getViews());
                communityDzTV.setText(item.getGivelike());
                //设置监听
                helper.addOnClickListener(R.id.iv_main_community_more);
                break;
            case activity:
                // Activity row: a coloured flag, source, date, title, optional picture, detail
                // block and status button.
                TextView activityFlag = helper.getView(R.id.tv_main_community_activity_flag);
                TextView activitySource = helper.getView(R.id.tv_main_community_activity_source);
                TextView activityDate = helper.getView(R.id.tv_main_community_activity_date);
                TextView activityTitle = helper.getView(R.id.tv_main_community_activity_title);
                ImageView activityImg = helper.getView(R.id.iv_main_community_activity_img);
                TextView activityDetail = helper.getView(R.id.tv_main_community_activity_detail);
                TextView activityBM = helper.getView(R.id.tv_main_community_activity_bm);
                // The flag background is chosen by row position, not by class name: position % 4
                // indexes this array. For example, position 6 gives 2, which is
                // shape_community_news_bg3.
                int[] activityFlagColors = new int[]{R.drawable.shape_community_news_bg2, R.drawable.shape_community_news_bg1,
                        R.drawable.shape_community_news_bg3, R.drawable.shape_community_news_bg4};
                int position = helper.getLayoutPosition() % 4;

                activityFlag.setText(item.getClassname());
                activityFlag.setBackgroundResource(activityFlagColors[position]);

                activitySource.setText(item.getSource());
                activityDate.setText(item.getPosttime());
                activityTitle.setText(item.getTitle());
                if(!TextUtils.isEmpty(item.getPicurl())){
                    activityImg.setVisibility(View.VISIBLE);
                    // The corner radius is the literal 5 here, not a dimension resource as in the
                    // news row.
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(),
                            5, 0, activityImg, R.drawable.img_max);
                } else {
                    activityImg.setVisibility(View.GONE);
                }
                // Three lines are joined with "\n": start-end time, cost plus unit per person, and
                // head count. For example, a cost of "20" with unit "元" gives "报名费用：20元/人".
                activityDetail.setText("活动时间：" + item.getStarttime() + "-" + item.getEndtime() + "\n" +
                        "报名费用：" + item.getCost() + item.getUnit() + "/人\n" + "人数显示：" + item.getNumber() + "人");
                //判断活动状态
                if(item.getState().equals("0")){
                    // State codes "0" to "4" each map to one button label, and the sign-up button
                    // is registered for child clicks in every state.
                    activityBM.setText("立即报名");
                } else if(item.getState().equals("1")){
                    activityBM.setText("活动已结束");
                } else if(item.getState().equals("2")){
                    activityBM.setText("活动未开始");
                } else if(item.getState().equals("3")){
                    activityBM.setText("名额已满");
                } else if(item.getState().equals("4")){
                    activityBM.setText("您已达到报名上限");
                }
                //添加监听
                helper.addOnClickListener(R.id.tv_main_community_activity_bm);
                break;
            // Article row: source as the name, title as the content, the three counters, and an
            // optional picture that changes the content margin.
            case article:
                TextView articleFlag = helper.getView(R.id.tv_community_flag);
                TextView articleName = helper.getView(R.id.tv_community_name);
                TextView articleContent = helper.getView(R.id.tv_community_content);
                ImageView articleImg = helper.getView(R.id.iv_community_img);
                ImageView articleLook = helper.getView(R.id.iv_community_look);
                TextView articleLookTV = helper.getView(R.id.tv_community_look);
                ImageView articleDz = helper.getView(R.id.iv_community_dz);
                TextView articleDzTV = helper.getView(R.id.tv_community_dz);
                ImageView articlePl = helper.getView(R.id.iv_community_pl);
                TextView articlePlTV = helper.getView(R.id.tv_community_pl);
                ImageView articleMore = helper.getView(R.id.iv_community_more);
                // Taps on iv_community_more reach the item-child click listener.
                helper.addOnClickListener(R.id.iv_community_more);
                articleName.setText(item.getSource());
                articleContent.setText(item.getTitle());
                articleLookTV.setText(item.getViews());
                articleDzTV.setText(item.getGivelike());
                articlePlTV.setText(item.getComments());
                //根据是否有图片设置内容的右边距
                ConstraintLayout.LayoutParams articleParams = (ConstraintLayout.LayoutParams) articleContent.getLayoutParams();
                // picurl is trimmed, so a URL made only of spaces counts as no image, as does a
                // missing one. The margins match the news branch: x43 without an image and x338 with one.
                if(item.getPicurl() == null || TextUtils.isEmpty(item.getPicurl().trim())) {
                    articleImg.setVisibility(View.GONE);
                    articleParams.rightMargin=mContext.getResources().getDimensionPixelOffset(R.dimen.x43);
                } else {
                    articleImg.setVisibility(View.VISIBLE);
                    articleParams.rightMargin=mContext.getResources().getDimensionPixelOffset(R.dimen.x338);
                    // This overload is called with a literal radius of 7 and no fallback drawable
                    // argument.
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(), 7, 0, articleImg);
                }
                // The params are assigned back after either branch so the new margin takes effect.
                articleContent.setLayoutParams(articleParams);

                //设置标签圆角矩形颜色
                if ("房产".equals(item.getClassname())){
                    articleFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg2));
                } else if ("招聘".equals(item.getClassname())){
                    articleFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg3));
                } else if ("资讯".equals(item.getClassname())){
                    articleFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg4));
                } else if ("推送".equals(item.getClassname())){
                    articleFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg1));
                }
                // The flag gets the same four-name background mapping as the news row, and its
                // text is the class name.
                articleFlag.setText(item.getClassname());
                break;
            // Recommend row: circular avatar, texts and counters, plus a nested grid for the
            // item's picture list.
            case recommend:
                ImageView headImg = helper.getView(R.id.iv_main_recommend_head);
                TextView headFrom = helper.getView(R.id.tv_main_community_recommend_source);
                TextView headDate = helper.getView(R.id.tv_main_community_recommend_date);
                TextView recommendTitle = helper.getView(R.id.tv_main_community_recommend_title);
                TextView recommendContent = helper.getView(R.id.tv_main_community_recommend_content);
                RecyclerView recommendImg = helper.getView(R.id.iv_main_community_recommend_img);
                ImageView recommendLookImg = helper.getView(R.id.iv_main_community_recommend_look);
                TextView recommendLookTV = helper.getView(R.id.tv_main_community_recommend_look);
                ImageView recommendDzImg = helper.getView(R.id.iv_main_community_recommend_dz);
                TextView recommendDzTV = helper.getView(R.id.tv_main_community_recommend_dz);
                ImageView recommendPlImg = helper.getView(R.id.iv_main_community_recommend_pl);
                TextView recommendPlTV = helper.getView(R.id.tv_main_community_recommend_pl);
                ImageView recommendMore = helper.getView(R.id.iv_main_community_recommend_more);

                //设置图片
                CGlide.loadCircleImage(mContext, item.getAvatar(), headImg, R.drawable.user);
                //设置文本内容
                headFrom.setText(item.getSource());
                // The date is shown as received text.
                headDate.setText(item.getPosttime());
                recommendTitle.setText(item.getTitle());
                recommendContent.setText(item.getContent());
                recommendLookTV.setText(item.getViews());
                recommendDzTV.setText(item.getGivelike());
                recommendPlTV.setText(item.getComments());

                //设置动态图片列表
                List<String> imgList = item.getPicarr();
                //设置Recyclerview
                recommendImg.setNestedScrollingEnabled(false);
                // Fixed size tells the nested RecyclerView that adapter content changes do not
                // alter its own size, so it skips re-measuring for them.
                recommendImg.setHasFixedSize(true);
                // The pictures are laid out three per grid row.
                recommendImg.setLayoutManager(new GridLayoutManager(mContext, 3));
                // A new PhotoAdapter is built on each bind from the item's picarr list, so a
                // recycled row never shows the previous item's pictures.
                recommendImg.setAdapter(new PhotoAdapter(imgList));
                break;
            // Any other type code binds nothing.
            default:break;
        }

    }
}
