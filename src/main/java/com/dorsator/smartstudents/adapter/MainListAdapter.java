/*
 * Drives a home screen list of exactly four rows: an image carousel, a grid of navigation buttons,
 * a lighthouse section with two nested lists, and a new-and-hot comment section. getItemViewType
 * picks each row's type from its position alone. onCreateViewHolder inflates the matching layout
 * into a private holder, and onBindViewHolder fills it from the datas list, offset so that the
 * carousel, which has no entry in datas, is skipped. Each click in these rows, including clicks
 * reported by the nested adapters, is forwarded to the single OnItemClickListener held here, and
 * each forward is skipped while that listener is null.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.carousellib.widget.CarouselView;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.model.MainLightHouseModel;
import com.dorsator.smartstudents.model.MainNewAndHotCommentModel;
import com.dorsator.smartstudents.model.NavButton;
import com.dorsator.smartstudents.model.NavButtonListModel;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaLinearLayout;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes compared in onCreateViewHolder and onBindViewHolder; getItemViewType returns
     * only 101, 103, 104 and 106, plus 0 for positions beyond the fourth row.
     */
    private static final int TYPE_NODATA = 100;
    private static final int TYPE_CAROUSEL = 101;
    private static final int TYPE_NAV_BUTTON = 103;
    private static final int TYPE_LIGHTHOUSE = 104;
    private static final int TYPE_NEW_AND_HOT_COMMENT = 106;
    private Context context;

    private List<String> carouselList;// 主页轮播
    /**
     * Row models for the rows after the carousel, read at index newPosition; each branch checks
     * the element's class before casting it.
     */
    private List<Object> datas;
    /**
     * Points at the lighthouse list from the most recent lighthouse bind and is reassigned each
     * time that row binds.
     */
    private List<JSONObject> datalist;
    private HttpUtils mHttpUtils;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the given list references as they are, so changes made to those lists show up the next
     * time a row is bound.
     */
    public MainListAdapter(Context context, List<Object> datas, List<String> carouselList) {
        this.context = context;
        this.datas = datas;
        this.carouselList = carouselList;
        mHttpUtils = new HttpUtils();
        mHttpUtils.configCurrentHttpCacheExpiry(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_CAROUSEL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_carousel, null);
            holder = new CarouselItem(view);
        } else if (viewType == TYPE_NAV_BUTTON) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_nav_button_list, null);
            holder = new NavButtonItem(view);

        } else if (viewType == TYPE_LIGHTHOUSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_lighthouse_list, null);
            holder = new LighthouseItem(view);

        } else if (viewType == TYPE_NEW_AND_HOT_COMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_and_hot_comment_list, null);
            holder = new NewAndHotCommentItem(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 数据下标：去掉轮播等不在datas中的条目
        int newPosition = position - (getItemCount() - datas.size());
        // newPosition above subtracts the rows that are not in datas. With getItemCount fixed at 4
        // and datas holding three models, the offset is 1, so position 1 reads index 0, position 2
        // index 1 and position 3 index 2.
        if (getItemViewType(position) == TYPE_CAROUSEL) {
            CarouselItem carouselItem = (CarouselItem) holder;
            // 设置顶部轮播数据
            carouselItem.carousel.setmImgUrlList(carouselList);
            // The carousel reports its own image index to onMainCarouse. The listener field is
            // read at click time, so a listener set after binding still receives the click.
            carouselItem.carousel.setOnImgClickListener(new CarouselView.OnImgClickListener() {
                @Override
                public void onImgClick(int index) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMainCarouse(index);
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_NAV_BUTTON) {
            NavButtonItem navButtonItem = (NavButtonItem) holder;
            // 设置功能键
            if (datas.get(newPosition) instanceof NavButtonListModel) {
                final List<NavButton> navButtonList = ((NavButtonListModel) datas.get(newPosition)).getNavButtonList();
                // 添加子view之前先清空父view
                navButtonItem.glNavButtonList.removeAllViews();
                // Buttons are placed four per row, at row i / 4 and column i % 4. The index i also
                // decides which action each button triggers further down, so the order of
                // navButtonList matters.
                for (int i = 0; i < navButtonList.size(); i++) {
                    View navButtonItemView = LayoutInflater.from(context).inflate(R.layout.item_nav_button, null);
                    AlphaLinearLayout al_icon = (AlphaLinearLayout) navButtonItemView.findViewById(R.id.al_icon);
                    ImageView ivNavImg = (ImageView) navButtonItemView.findViewById(R.id.iv_nav_img);
                    TextView tvNavName = (TextView) navButtonItemView.findViewById(R.id.tv_nav_name);

                    ivNavImg.setImageResource(navButtonList.get(i).getImageResId());
                    tvNavName.setText(navButtonList.get(i).getName());
                    // 指定子view所在的行
                    GridLayout.Spec rowSpec = GridLayout.spec(i / 4, 1.0f);
                    // 指定子view所在的列
                    GridLayout.Spec columnSpec = GridLayout.spec(i % 4, 1.0f);
                    // 计算item的宽度
                    int paddingHorizontal = navButtonItem.glNavButtonList.getPaddingLeft() + navButtonItem.glNavButtonList.getPaddingRight();
                    // Each cell gets a quarter of the screen width less 30dp and the grid's
                    // horizontal padding. itemLayoutWidth / 4 is integer division, so adding 0.5f
                    // and truncating gives the floor: if dp2px returns 90 and the padding is 30 on
                    // a 1080-pixel screen, 960 gives 240, and 961 also gives 240.
                    int itemLayoutWidth = context.getResources().getDisplayMetrics().widthPixels
                            - UIUtils.dp2px(context, 30) - paddingHorizontal;
                    int itemWidth = (int) (itemLayoutWidth / 4 + 0.5f);
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = itemWidth;
                    // Rows after the first get a 10dp top margin and columns after the first a
                    // 10dp left margin, so gaps fall only between cells. For i = 5 (row 1, column
                    // 1) both margins apply.
                    if (i / 4 != 0) {
                        layoutParams.topMargin = UIUtils.dp2px(context, 10);
                    }
                    if (i % 4 != 0) {
                        layoutParams.leftMargin = UIUtils.dp2px(context, 10);
                    }
                    navButtonItem.glNavButtonList.addView(navButtonItemView, layoutParams);

                    // Click actions are tied to the index: 0 art list, 1 map, 2 and 3 a short
                    // toast only, 4 acceptance, 5 more lighthouse, 6 expert controller, 7 new
                    // comments. A button at index 8 or higher gets no click listener. The listener
                    // is attached to the al_icon child, not to the whole inflated item.
                    if (i == 4) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onAcceptanceClick();
                                }
                            }
                        });
                    } else if (i == 5) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onMoreLightHouseClick();
                                }
                            }
                        });
                    } else if (i == 6) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onExpertControllerClick();
                                }
                            }
                        });
                    } else if (i == 1) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onMapClick();
                                }
                            }
                        });
                    } else if (i == 7) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onNewComments();
                                }
                            }
                        });
                    } else if (i == 2) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (i == 3) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (i == 0) {
                        al_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onArtListClick();
                                }
                            }
                        });
                    }
                }
            }

        } else if (getItemViewType(position) == TYPE_LIGHTHOUSE) {
            // 灯塔列表
            datalist = new ArrayList<>();
            final LighthouseItem lighthouseItem = (LighthouseItem) holder;
            // An entry that is not a MainLightHouseModel skips all data binding, but the
            // more-lighthouse click below is still attached.
            if (datas.get(newPosition) instanceof MainLightHouseModel) {
                MainLightHouseModel mainLightHouseModel = (MainLightHouseModel) datas.get(newPosition);
                lighthouseItem.ivMainLightHouse.setImageResource(mainLightHouseModel.getLightHouseTitleResId());
                lighthouseItem.tvMainLightHouseTitle.setText(mainLightHouseModel.getLightHouseTitleName());
                lighthouseItem.tvMainMoreLightHouseTitle.setText(mainLightHouseModel.getMoreLightHouseTitleName());
                lighthouseItem.ivMainMoreLightHouse.setImageResource(mainLightHouseModel.getMoreLightHouseResId());
                // datalist now refers to the model's own list, and both nested adapters below
                // share that one list.
                datalist = mainLightHouseModel.getLightHouseList();
                // Clears any children left in the vertical list before a new layout manager and
                // adapter are installed; every bind of this row builds fresh nested adapters.
                lighthouseItem.llLightHouseList.removeAllViews();

                LinearLayoutManager manager = new LinearLayoutManager(lighthouseItem.context);
                final MainLightAdapter mainLightAdapter = new MainLightAdapter(lighthouseItem.context, datalist);
                lighthouseItem.llLightHouseList.setLayoutManager(manager);
                lighthouseItem.llLightHouseList.setAdapter(mainLightAdapter);

                // The same items also feed a horizontal list. Both nested adapters forward clicks
                // to onLightListClick with the position and list they report.
                final MainLightViewPageAdapter mainLightViewPageAdapter = new MainLightViewPageAdapter(lighthouseItem.context, datalist);
                lighthouseItem.vp_lighthouse_list.setLayoutManager(new LinearLayoutManager(lighthouseItem.context, LinearLayoutManager.HORIZONTAL, false));
                lighthouseItem.vp_lighthouse_list.setAdapter(mainLightViewPageAdapter);
                mainLightAdapter.setOnItemClickListener(new MainLightAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, List<JSONObject> datas) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onLightListClick(position, datas);
                        }

                    }
                });
                mainLightViewPageAdapter.setOnItemClickListener(new MainLightViewPageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, List<JSONObject> datas) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onLightListClick(position, datas);
                        }

                    }
                });
            }
            // Attached outside the model check, so the more button responds even when the entry is
            // not a lighthouse model.
            lighthouseItem.rlMoreLighthouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMoreLightHouseClick();
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_NEW_AND_HOT_COMMENT) {
            // 最新热门点评列表
            NewAndHotCommentItem newAndHotCommentItem = (NewAndHotCommentItem) holder;
            // A non-matching entry leaves titles, icons and the list untouched.
            if (datas.get(newPosition) instanceof MainNewAndHotCommentModel) {
                MainNewAndHotCommentModel mainNewAndHotCommentModel = (MainNewAndHotCommentModel) datas.get(newPosition);
                newAndHotCommentItem.ivMainNewAndHotComment.setImageResource(mainNewAndHotCommentModel.getNewAndHotCommentResId());
                newAndHotCommentItem.tvMainNewAndHotCommentTitle.setText(mainNewAndHotCommentModel.getNewAndHotCommentTitleName());
                newAndHotCommentItem.ivMainMoreComment.setImageResource(mainNewAndHotCommentModel.getMoreCommentResId());
                newAndHotCommentItem.tvMainMoreCommentTitle.setText(mainNewAndHotCommentModel.getMoreCommentTitleName());
                List<JSONObject> jsonList = mainNewAndHotCommentModel.getNewAndHotCommentList();
                // An empty list shows the no-data view and hides the comment list; a full one the
                // other way round.
                if (jsonList.size() <= 0) {
                    newAndHotCommentItem.re_nodata.setVisibility(View.VISIBLE);
                    newAndHotCommentItem.vpNewAndHotComment.setVisibility(View.GONE);
                } else {
                    newAndHotCommentItem.re_nodata.setVisibility(View.GONE);
                    newAndHotCommentItem.vpNewAndHotComment.setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are created on each bind that has items. A
                    // row click forwards the id reported by the nested adapter to
                    // onNewCommentSchool.
                    NewAndHotCommentListAdapter newAndHotCommentListAdapter = new NewAndHotCommentListAdapter(context, jsonList);
                    newAndHotCommentItem.vpNewAndHotComment.setLayoutManager(new LinearLayoutManager(newAndHotCommentItem.context));
                    newAndHotCommentItem.vpNewAndHotComment.setAdapter(newAndHotCommentListAdapter);
                    newAndHotCommentListAdapter.setOnItemClickListener(new NewAndHotCommentListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(String id) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onNewCommentSchool(id);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count stays at four whatever datas holds, and onBindViewHolder derives its datas
        // offset from this value.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: 0 carousel, 1 navigation buttons, 2 lighthouse, 3
        // comments. Any other position keeps 0.
        int itemViewType = 0;
        switch (position) {
            case 0:
                itemViewType = TYPE_CAROUSEL;
                break;
            case 1:
                itemViewType = TYPE_NAV_BUTTON;
                break;
            case 2:
                itemViewType = TYPE_LIGHTHOUSE;
                break;
            case 3:
                itemViewType = TYPE_NEW_AND_HOT_COMMENT;
                break;
        }
        return itemViewType;
    }

    /**
     * Holder for row 0, wrapping the carousel widget that receives the URL list on each bind.
     */
    private class CarouselItem extends RecyclerView.ViewHolder {

        private CarouselView carousel;

        public CarouselItem(View itemView) {
            super(itemView);

            carousel = (CarouselView) itemView.findViewById(R.id.carousel);
        }
    }

    /**
     * Holder for the navigation grid, whose children are removed and rebuilt on every bind.
     */
    private class NavButtonItem extends RecyclerView.ViewHolder {

        private GridLayout glNavButtonList;

        public NavButtonItem(View itemView) {
            super(itemView);

            glNavButtonList = (GridLayout) itemView.findViewById(R.id.gl_nav_button_list);
        }
    }

    private class BigNavButtonItem extends RecyclerView.ViewHolder {

        private GridLayout glBigNavButtonList;

        public BigNavButtonItem(View itemView) {
            super(itemView);

            glBigNavButtonList = (GridLayout) itemView.findViewById(R.id.gl_big_nav_button_list);
        }
    }

    /**
     * Holder for the lighthouse row: a vertical and a horizontal nested RecyclerView, titles,
     * icons and the more button. It also keeps the item view's context, which is used to build the
     * nested layout managers and adapters.
     */
    private class LighthouseItem extends RecyclerView.ViewHolder {

        private RecyclerView llLightHouseList;
        private RecyclerView vp_lighthouse_list;
        private RelativeLayout rlMoreLighthouse;
        private ImageView ivMainLightHouse;
        private TextView tvMainLightHouseTitle;
        private ImageView ivMainMoreLightHouse;
        private TextView tvMainMoreLightHouseTitle;
        private Context context;
        private ImageView rl_lighthouse_img;
        public LighthouseItem(View itemView) {
            super(itemView);
            llLightHouseList = (RecyclerView) itemView.findViewById(R.id.ll_lighthouse_list);
            rlMoreLighthouse = (RelativeLayout) itemView.findViewById(R.id.rl_more_lighthouse);
            ivMainLightHouse = (ImageView) itemView.findViewById(R.id.iv_main_lighthouse);
            tvMainLightHouseTitle = (TextView) itemView.findViewById(R.id.tv_main_lighthouse_title);
            ivMainMoreLightHouse = (ImageView) itemView.findViewById(R.id.iv_main_more_lighthouse);
            tvMainMoreLightHouseTitle = (TextView) itemView.findViewById(R.id.tv_main_more_lighthouse_title);
            rl_lighthouse_img = (ImageView) itemView.findViewById(R.id.rl_lighthouse_img);
            vp_lighthouse_list = (RecyclerView) itemView.findViewById(R.id.vp_lighthouse_list);


            context = itemView.getContext();
        }
    }

    /**
     * Holder for the comment row; onBindViewHolder shows either re_nodata or vpNewAndHotComment,
     * never both.
     */
    private class NewAndHotCommentItem extends RecyclerView.ViewHolder {

        private RecyclerView vpNewAndHotComment;
        private ImageView ivMainNewAndHotComment;
        private TextView tvMainNewAndHotCommentTitle;
        private TextView tvMainMoreCommentTitle;
        private ImageView ivMainMoreComment;
        private RelativeLayout re_nodata;
        private Context context;

        public NewAndHotCommentItem(View itemView) {
            super(itemView);
            vpNewAndHotComment = (RecyclerView) itemView.findViewById(R.id.vp_new_and_hot_comment);
            ivMainNewAndHotComment = (ImageView) itemView.findViewById(R.id.iv_main_new_and_hot_comment);
            tvMainNewAndHotCommentTitle = (TextView) itemView.findViewById(R.id.tv_main_new_and_hot_comment_title);
            tvMainMoreCommentTitle = (TextView) itemView.findViewById(R.id.tv_main_more_comment_title);
            ivMainMoreComment = (ImageView) itemView.findViewById(R.id.iv_main_more_comment);
            re_nodata = (RelativeLayout) itemView.findViewById(R.id.re_nodata);
            context = itemView.getContext();
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Replaces the receiver of every forwarded click; passing null silences all rows, since each
     * forward checks for null first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks for the home screen rows. onLightListClick receives what the nested lighthouse
     * adapters report, onNewCommentSchool the id from the comment list, and onMainCarouse the
     * carousel image index.
     */
    public interface OnItemClickListener {
        void onLightListClick(int position, List<JSONObject> lightList);

        void onSchoolListClick(String schoolid);

        void onNewCommentSchool(String schoolid);

        void onMoreLightHouseClick();

        void onAcceptanceClick();

        void onExpertControllerClick();

        void onMapClick();

        void onNewComments();

        void onArtListClick();

        void onMainCarouse(int position);

        void onMoreSchoolSortClick();
    }
}
