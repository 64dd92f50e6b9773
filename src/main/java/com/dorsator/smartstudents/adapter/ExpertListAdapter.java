/*
 * Builds the expert page as a vertical list: a header row, then one row per section model in
 * datas, each section laying out its entries in a GridLayout. getItemCount adds one row for the
 * header, so getItemViewType and onBindViewHolder shift every position down by one to index into
 * datas. Each view type maps to a fixed position: hot questions at 1, videos at 2, questions at 3.
 * onCreateViewHolder inflates the row shell for that type, and onBindViewHolder clears the shell's
 * grid and inflates one child view per entry. Video taps and the more-video button go to the
 * single listener passed to setOnItemClickListener, while question taps start
 * ExpertQuestionActivity directly.
 */
package com.dorsator.smartstudents.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.smartstudents.ExpertQuestionActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.model.ExpertHotQuestionListModel;
import com.dorsator.smartstudents.model.ExpertHotQuestionModel;
import com.dorsator.smartstudents.model.ExpertQuestionListModel;
import com.dorsator.smartstudents.model.ExpertQuestionModel;
import com.dorsator.smartstudents.model.ExpertVideoListModel;
import com.dorsator.smartstudents.model.ExpertVideoModel;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ExpertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ExpertListAdapter";
    private final Context context;
    private final Activity activity;
    /**
     * Section models, one per row after the header: index i is drawn at adapter position i + 1. A
     * row is filled only when its element is the expected model class (hot question list, video
     * list, question list for indices 0, 1 and 2); otherwise it is left as inflated.
     */
    private final List<Object> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds the same object as onItemClickListener, because setOnItemClickListener assigns both
     * fields together.
     */
    private OnItemClickListener moreVideoClickListener;
    private static final int TYPE_NODATA = 101;
    private static final int TYPE_HEADER = 102;
    private static final int TYPE_HOT_QUESTION = 103;
    private static final int TYPE_EXPERT_VIDEO = 104;
    private static final int TYPE_EXPERT_QUESTION = 105;
    private ImageLoader loader;

    public ExpertListAdapter(Activity activity, Context context, List<Object> datas) {
        this.activity = activity;
        this.context = context;
        this.datas = datas;
        // Keeps the process-wide ImageLoader singleton, then initializes that same instance with
        // the library's default configuration. That initialization has to happen before
        // displayImage is called during binding.
        loader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Shared by the video and question rows. Inflating with a null root drops the layout's
        // root params, so these rows set full width and content height themselves.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (viewType == TYPE_HEADER) {
            // The header and hot-question rows are also inflated with a null root but get no
            // params here, so RecyclerView gives them its default params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_expert_list_header, null);
            holder = new HeaderItem(view);
        } else if (viewType == TYPE_HOT_QUESTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_expert_hot_question_list, null);
            holder = new HotQuestionItem(view);
        } else if (viewType == TYPE_EXPERT_VIDEO) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_expert_video_list, null);
            view.setLayoutParams(params);
            holder = new ExpertVideoItem(view);
        } else if (viewType == TYPE_EXPERT_QUESTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_expert_question_list, null);
            view.setLayoutParams(params);
            holder = new ExpertQuestionItem(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is the difference between getItemCount and datas.size(), which is 1, so
        // newPosition is position - 1. For example, adapter position 2 reads datas.get(1).
        final int newPosition = position - (getItemCount() - datas.size());
        if (getItemViewType(position) == TYPE_HEADER) {
            final HeaderItem carouselItem = (HeaderItem) holder;
            carouselItem.carousel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (getItemViewType(position) == TYPE_HOT_QUESTION) {
            final HotQuestionItem hotQuestionItem = (HotQuestionItem) holder;
            if (datas.get(newPosition) instanceof ExpertHotQuestionListModel) {
                ExpertHotQuestionListModel expertHotQuestionListModel = (ExpertHotQuestionListModel) datas.get(newPosition);
                List<ExpertHotQuestionModel> expertHotQuestionList = expertHotQuestionListModel.getHotQuestionList();
                // Holders are recycled, so the grid is emptied first; without this, each rebind
                // would append a second copy of every entry.
                hotQuestionItem.glHotQustionList.removeAllViews();
                for (int i = 0; i < expertHotQuestionList.size(); i++) {
                    View hotQustionItemView = LayoutInflater.from(context).inflate(R.layout.item_expert_hot_question, null);
                    ImageView ivHotQuestionBg = (ImageView) hotQustionItemView.findViewById(R.id.iv_hot_question_bg);
                    TextView tvHotQuestion = (TextView) hotQustionItemView.findViewById(R.id.tv_hot_question);
                    TextView tvHotAnwser = (TextView) hotQustionItemView.findViewById(R.id.tv_hot_anwser);
                    ivHotQuestionBg.setImageResource(expertHotQuestionList.get(i).getBg());
                    tvHotQuestion.setText(expertHotQuestionList.get(i).getQuestion());
                    tvHotAnwser.setText(expertHotQuestionList.get(i).getAnwser());
                    // single-column grid
                    GridLayout.Spec rowSpec = GridLayout.spec(i / 1, 1.0f);
                    // i / 1 is i and i % 1 is 0, so entry i goes in row i, column 0, with weight 1
                    // so the cell can stretch.
                    GridLayout.Spec columnSpec = GridLayout.spec(i % 1, 1.0f);
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Every entry gets a 10dp gap above it. Only the entry whose row is the last
                    // one also gets a gap below: with 3 entries, only i = 2 does.
                    layoutParams.topMargin = UIUtils.dp2px(context, 10);
                    if (i / 1 == expertHotQuestionList.size() - 1) {
                        layoutParams.bottomMargin = UIUtils.dp2px(context, 10);
                    }
                    hotQuestionItem.glHotQustionList.addView(hotQustionItemView, layoutParams);

                }
            }
        } else if (getItemViewType(position) == TYPE_EXPERT_VIDEO) {
            ExpertVideoItem expertVideoItem = (ExpertVideoItem) holder;
            if (datas.get(newPosition) instanceof ExpertVideoListModel) {
                ExpertVideoListModel expertVideoListModel = (ExpertVideoListModel) datas.get(newPosition);
                List<ExpertVideoModel> expertVideoModelList = expertVideoListModel.getExpertVideoModelList();
                // Title icon and text come from the list model itself, not from any single video.
                expertVideoItem.ivExpertVideoTitle.setImageResource(expertVideoListModel.getExpertVideoTitleIconId());
                expertVideoItem.tvExpertVideoTitle.setText(expertVideoListModel.getExpertVideoTitle());
                expertVideoItem.glExpertVideoList.removeAllViews();
                for (int i = 0; i < expertVideoModelList.size(); i++) {
                    View expertVideoItemView = LayoutInflater.from(context).inflate(R.layout.item_expert_video, null);
                    ImageView ivExpertVideo = (ImageView) expertVideoItemView.findViewById(R.id.iv_expert_video);
                    ImageView ivExpertVideoPlayCount = (ImageView) expertVideoItemView.findViewById(R.id.iv_expert_video_play_count);
                    TextView tvExpertVideoName = (TextView) expertVideoItemView.findViewById(R.id.tv_expert_video_name);
                    TextView tvExpertVideoPlayCount = (TextView) expertVideoItemView.findViewById(R.id.tv_expert_video_play_count);
                    // The model's background path is appended to a fixed base address, and
                    // ImageLoader fetches and sets the image asynchronously into the recycled
                    // ImageView.
                    loader.displayImage("http://media.example" + expertVideoModelList.get(i).getExpertVideoBg(), ivExpertVideo);
                    ivExpertVideoPlayCount.setImageResource(expertVideoModelList.get(i).getExpertVideoPlayCountIcon());
                    tvExpertVideoName.setText(expertVideoModelList.get(i).getExpertVideoName());
                    tvExpertVideoPlayCount.setText(expertVideoModelList.get(i).getExpertVideoPlayCount());
                    // These copies are final so the anonymous click listener below can capture
                    // this entry's values instead of reading the list later.
                    final String title=expertVideoModelList.get(i).getExpertVideoName();
                    final String playcount = expertVideoModelList.get(i).getExpertVideoPlayCount();
                    final String videoUrl=expertVideoModelList.get(i).getVideo();
                    final String introduce=expertVideoModelList.get(i).getIntroduce();
					final String avatar=expertVideoModelList.get(i).getAvatar();
					// two-column grid
					GridLayout.Spec rowSpec = GridLayout.spec(i / 2, 1);
					// Two columns: entry i goes to row i / 2 and column i % 2. For example, i = 3
					// lands in row 1, column 1.
					GridLayout.Spec columnSpec = GridLayout.spec(i % 2, 1);

					// Horizontal padding of the grid, subtracted so two cells plus the gap fit
					// inside the screen width.
					int offset = expertVideoItem.glExpertVideoList.getPaddingLeft() + expertVideoItem.glExpertVideoList.getPaddingRight();
					GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					// Each cell is half of the screen width minus the 10dp column gap and the
					// padding, rounded to the nearest pixel. For example, with 1080px width, 10dp
					// = 30px and no padding: (1080 - 30 - 0) / 2.0 + 0.5 = 525.5, which truncates
					// to 525.
					layoutParams.width = (int) ((context.getResources().getDisplayMetrics().widthPixels - UIUtils.dp2px(context, 10) - offset) / 2.0f + 0.5f);
					// Rows after the first get a 10dp gap above, and the right-hand column gets a
					// 10dp left margin, which matches the gap taken out of the width.
					if (i / 2 != 0) {
						layoutParams.topMargin = UIUtils.dp2px(context, 10);
					}
					if (i % 2 != 0) {
						layoutParams.leftMargin = UIUtils.dp2px(context, 10);
					}
					// Tapping an entry hands its URL, introduction, name, play count and avatar to
					// onPlayMedia; nothing happens when no listener is set.
					expertVideoItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								onItemClickListener.onPlayMedia(videoUrl, introduce, title, playcount,avatar);
							}

						}
					});
					expertVideoItem.glExpertVideoList.addView(expertVideoItemView, layoutParams);
					// This runs inside the entry loop, so the more-video button is shown and wired
					// only when the list has at least one video.
					expertVideoItem.btn_more_video.setVisibility(View.VISIBLE);
					expertVideoItem.btn_more_video.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (moreVideoClickListener!=null)
							{
								moreVideoClickListener.onMoreVideo();
							}
						}
					});
				}
			}
		} else if (getItemViewType(position) == TYPE_EXPERT_QUESTION) {
			ExpertQuestionItem expertQuestionItem = (ExpertQuestionItem) holder;
			// Same guard as the other sections: a model of any other class leaves the row's
			// previous content in place.
			if (datas.get(newPosition) instanceof ExpertQuestionListModel) {
				ExpertQuestionListModel expertQuestionListModel = (ExpertQuestionListModel) datas.get(newPosition);
				expertQuestionItem.ivExpertQuestionTitle.setImageResource(expertQuestionListModel.getExpertQuestionTitleIcon());
				expertQuestionItem.tvExpertQuestionTitle.setText(expertQuestionListModel.getExpertQuestionTitle());
				final List<ExpertQuestionModel> expertQuestionModelList = expertQuestionListModel.getExpertQuestionModelList();
				// Cleared for the same reason as the other grids: recycled holders would otherwise
				// accumulate children.
				expertQuestionItem.glExpertQuestionList.removeAllViews();

				for (int i = 0; i < expertQuestionModelList.size(); i++) {
					View expertQuestionItemView = LayoutInflater.from(context).inflate(R.layout.item_expert_question, null);
					LinearLayout linear_item = (LinearLayout) expertQuestionItemView.findViewById(R.id.linear_item);
					ImageView ivQuestion = (ImageView) expertQuestionItemView.findViewById(R.id.iv_question);
					ImageView ivAnwser = (ImageView) expertQuestionItemView.findViewById(R.id.iv_anwser);
					TextView tvQuestion = (TextView) expertQuestionItemView.findViewById(R.id.tv_question);
					TextView tvAnwser = (TextView) expertQuestionItemView.findViewById(R.id.tv_anwser);
					ivQuestion.setImageResource(expertQuestionModelList.get(i).getQuestionIcon());
					ivAnwser.setImageResource(expertQuestionModelList.get(i).getAnwserIcon());
					tvQuestion.setText(expertQuestionModelList.get(i).getQuestion());
					tvAnwser.setText(expertQuestionModelList.get(i).getAnswer());

					// Only entries at indices 0 to 5 get a click handler; any later entries are
					// laid out but do nothing when tapped. Each branch reads its own fixed index
					// from the final list at tap time.
					if (i == 0) {
						linear_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, ExpertQuestionActivity.class);
								// The receiving activity gets the text under the keys "question"
								// and "anwser", spelled as here.
								intent.putExtra("question", expertQuestionModelList.get(0).getQuestion());
								intent.putExtra("anwser", expertQuestionModelList.get(0).getAnswer());
								activity.startActivity(intent);
								// The slide animation is applied right after startActivity, so the
								// new screen enters from the right and this one leaves to the
								// left.
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					} else if (i == 1) {
						linear_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, ExpertQuestionActivity.class);
								intent.putExtra("question", expertQuestionModelList.get(1).getQuestion());
								intent.putExtra("anwser", expertQuestionModelList.get(1).getAnswer());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					} else if (i == 2) {
						linear_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, ExpertQuestionActivity.class);
								intent.putExtra("question", expertQuestionModelList.get(2).getQuestion());
								intent.putExtra("anwser", expertQuestionModelList.get(2).getAnswer());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					} else if (i == 3) {
						linear_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, ExpertQuestionActivity.class);
								intent.putExtra("question", expertQuestionModelList.get(3).getQuestion());
								intent.putExtra("anwser", expertQuestionModelList.get(3).getAnswer());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					} else if (i == 4) {
						linear_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, ExpertQuestionActivity.class);
								intent.putExtra("question", expertQuestionModelList.get(4).getQuestion());
								intent.putExtra("anwser", expertQuestionModelList.get(4).getAnswer());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					} else if (i == 5) {
						linear_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, ExpertQuestionActivity.class);
								intent.putExtra("question", expertQuestionModelList.get(5).getQuestion());
								intent.putExtra("anwser", expertQuestionModelList.get(5).getAnswer());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					}
					// two-column grid
					GridLayout.Spec rowSpec = GridLayout.spec(i / 2, 1);
					// Same two-column placement as the video grid: row i / 2, column i % 2.
					GridLayout.Spec columnSpec = GridLayout.spec(i % 2, 1);

					int offset = expertQuestionItem.glExpertQuestionList.getPaddingLeft() + expertQuestionItem.glExpertQuestionList.getPaddingRight();
					GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					// Same half-width calculation as the video cells, using this grid's own
					// padding.
					layoutParams.width = (int) ((context.getResources().getDisplayMetrics().widthPixels - UIUtils.dp2px(context, 10) - offset) / 2.0f + 0.5f);
					if (i / 2 != 0) {
						layoutParams.topMargin = UIUtils.dp2px(context, 10);
					}
					if (i % 2 != 0) {
						// The 10dp left margin on odd entries is the column gap subtracted from
						// the width above.
						layoutParams.leftMargin = UIUtils.dp2px(context, 10);
					}
					expertQuestionItem.glExpertQuestionList.addView(expertQuestionItemView, layoutParams);


				}
			}
		}
    }

	@Override
	public int getItemCount() {
		// One extra row beyond the section models, used for the header.
		return datas.size() + 1;

	}

	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		// getItemCount is datas.size() + 1, so the difference is 1 and this branch picks the
		// types. Positions 0 to 3 map to header, hot questions, videos and questions; any other
		// position returns 0.
		if (getItemCount() - datas.size() > 0) {
			switch (position) {
				case 0:
					viewType = TYPE_HEADER;
					break;
				case 1:
					viewType = TYPE_HOT_QUESTION;
					break;
				case 2:
					viewType = TYPE_EXPERT_VIDEO;
					break;
				case 3:
					viewType = TYPE_EXPERT_QUESTION;
					break;
				default:
					break;
			}
		} else {
			switch (position) {
				case 0:
					viewType = TYPE_HOT_QUESTION;
					break;
				case 1:
					viewType = TYPE_EXPERT_VIDEO;
					break;
				case 2:
					viewType = TYPE_EXPERT_QUESTION;
					break;
				default:
					break;
			}
		}
		return viewType;
	}

	/**
	 * Holder for the header row; it only looks up the carousel button.
	 */
	private class HeaderItem extends RecyclerView.ViewHolder {
		private AlphaImageButton carousel;

		public HeaderItem(View itemView) {
			super(itemView);
			carousel = (AlphaImageButton) itemView.findViewById(R.id.carousel);
		}
	}

	private class HotQuestionItem extends RecyclerView.ViewHolder {
		private GridLayout glHotQustionList;

		public HotQuestionItem(View itemView) {
			super(itemView);
			glHotQustionList = (GridLayout) itemView.findViewById(R.id.gl_hot_question_list);
		}
	}

	private class ExpertVideoItem extends RecyclerView.ViewHolder {
		private GridLayout glExpertVideoList;
		private ImageView ivExpertVideoTitle;
		private TextView tvExpertVideoTitle;
		/**
		 * The more-video button; binding makes it visible once a video entry exists.
		 */
		private AlphaButton btn_more_video;

		public ExpertVideoItem(View itemView) {
			super(itemView);
			glExpertVideoList = (GridLayout) itemView.findViewById(R.id.gl_expert_video_list);
			ivExpertVideoTitle = (ImageView) itemView.findViewById(R.id.iv_expert_video_title);
			tvExpertVideoTitle = (TextView) itemView.findViewById(R.id.tv_expert_video_title);
			btn_more_video = (AlphaButton) itemView.findViewById(R.id.btn_more_video);
		}
	}

	private class ExpertQuestionItem extends RecyclerView.ViewHolder {
		private GridLayout glExpertQuestionList;
		private ImageView ivExpertQuestionTitle;
		private TextView tvExpertQuestionTitle;

		public ExpertQuestionItem(View itemView) {
			super(itemView);
			glExpertQuestionList = (GridLayout) itemView.findViewById(R.id.gl_expert_question_list);
			ivExpertQuestionTitle = (ImageView) itemView.findViewById(R.id.iv_expert_question_title);
			tvExpertQuestionTitle = (TextView) itemView.findViewById(R.id.tv_expert_question_title);
		}
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * One listener serves both entry taps and the more-video button, because both fields receive
	 * the same object.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		this.moreVideoClickListener=onItemClickListener;
	}

	/**
	 * Callbacks for the video section: onPlayMedia for a single video tap and onMoreVideo for the
	 * more-video button.
	 */
	public interface OnItemClickListener {
		void onPlayMedia(String videoUrl, String introduce, String title, String playcount,String avatar);

		void onMoreVideo();
	}
}
