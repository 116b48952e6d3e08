/*
 * Builds a full-screen vertical RecyclerView in code from a fixed list of image, text and
 * recommend-feed items, with one factory method and one holder per view type. The feed item hosts
 * the root container of a lazily created JDRecommendFeed. That feed is built from the activity, a
 * source parameter and the recycler view itself, so it may only be touched after onCreate assigns
 * recyclerView. Binding the feed holder moves that single shared container into the holder's frame
 * and asks the feed to load data.
 */
package com.weltetia.common.recommend.outer

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltetia.common.BaseActivity
import org.json.JSONObject

/**
 * 推荐Feed集成示例页面：
 * - RecyclerView(竖向列表) 展示多种类型Item：
 *   - 图片 Item（含标题与副标题）
 *   - 文字 Item
 *   - 推荐Feed Item（集成 JDRecommendFeed 推荐频道）
 */
class JDFeedDemoActivity : BaseActivity() {

  /**
   * Assigned in onCreate. jdRecommendFeed reads it when first created, so touching the feed before
   * onCreate throws UninitializedPropertyAccessException.
   */
  private lateinit var recyclerView: RecyclerView
  /**
   * List order sets both the positions and the view types. The last entry is the only feed item,
   * and its title and subtitle are never displayed because RecommendFeedHolder.bind ignores the
   * item.
   */
  private val demoData by lazy {
    // 固定Demo数据，演示文字与图片的组合
    listOf(
      DemoItem(TYPE_IMAGE, "活动海报 1", "大促热卖，限时抢购"),
      DemoItem(TYPE_TEXT, "文字条目 1", "纯文本信息展示，适合公告/说明"),
      DemoItem(TYPE_IMAGE, "活动海报 2", "新品首发，买一赠一"),
      DemoItem(TYPE_TEXT, "文字条目 2", "运营位描述，突出卖点"),
      DemoItem(TYPE_IMAGE, "活动海报 3", "跨店每满 200 减 30"),
      DemoItem(TYPE_TEXT, "文字条目 3", "物流时效提升，次日达覆盖扩大"),
      DemoItem(TYPE_IMAGE, "活动海报 4", "会员专享，领券再减"),
      DemoItem(TYPE_TEXT, "文字条目 4", "售后升级，7x24 小时服务"),
      DemoItem(TYPE_IMAGE, "活动海报 5", "百亿补贴，真便宜"),
      DemoItem(TYPE_TEXT, "文字条目 5", "更多优惠尽在 JDFeedDemo"),
      DemoItem(TYPE_RECOMMEND_FEED, "文字条目 5", "更多优惠尽在 JDFeedDemo")
    )
  }
  /**
   * Created on first access, which happens when the feed item is first bound. The activity then
   * keeps one instance for its whole lifetime.
   */
  private val jdRecommendFeed by lazy {
    val param = JSONObject()
    param.put("source", "93")
    JDRecommendFeed(this, param, recyclerView)
  }
  /**
   * A single view shared by every feed holder, so each bind has to move it out of its previous
   * parent.
   */
  private val recommendRootContainer: ViewGroup by lazy {
    jdRecommendFeed.rootContainer
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // 使用FrameLayout作为根布局，内含全屏 RecyclerView
    val root = FrameLayout(this).apply {
      layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      setBackgroundColor(Color.WHITE)
    }

    recyclerView = RecyclerView(this).apply {
      layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      layoutManager = LinearLayoutManager(this@JDFeedDemoActivity)
      // The adapter keeps this list as is, so the positions and view types never change after
      // creation.
      adapter = DemoAdapter(demoData)
      addItemDecoration(DividerItemDecoration(this@JDFeedDemoActivity, DividerItemDecoration.VERTICAL))
    }
    root.addView(recyclerView)

    setContentView(root)
  }

  data class DemoItem(
    val type: Int,
    val title: String,
    val subTitle: String? = null,
    val imageUrl: String? = null
  )

  private companion object {
    private const val TYPE_IMAGE = 1
    private const val TYPE_TEXT = 2
    private const val TYPE_RECOMMEND_FEED = 3
  }

  inner class DemoAdapter(private val items: List<DemoItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
        TYPE_IMAGE -> ImageHolder(createImageItemView(parent))
        TYPE_TEXT -> TextHolder(createTextItemView(parent))
        TYPE_RECOMMEND_FEED -> RecommendFeedHolder(createRecommendFeedItemView(parent))
        else -> throw IllegalArgumentException("Unknown viewType: $viewType")
      }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type comes straight from item.type. Adding an item whose type onCreateViewHolder
     * does not handle makes it throw IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val item = items[position]
      // Dispatches on the holder's class rather than the item type. The feed holder takes no item.
      when (holder) {
        is ImageHolder -> holder.bind(item)
        is TextHolder -> holder.bind(item)
        is RecommendFeedHolder -> holder.bind()
      }
    }

    inner class RecommendFeedHolder(private val container: FrameLayout) : RecyclerView.ViewHolder(container) {

      fun bind() {
        // Clears this frame, then detaches the shared feed view from any earlier parent, which may
        // be another recycled holder. Without that step, addView throws IllegalStateException for
        // a view that already has a parent.
        container.removeAllViews()
        (recommendRootContainer.parent as? ViewGroup)?.removeView(recommendRootContainer)
        container.addView(recommendRootContainer, FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // loadType 1 is sent on every bind, so rebinding the feed item, for example after
        // scrolling it back on screen, starts another load.
        val event = JSONObject()
        event.put("loadType", 1)
        // Each load gets a new callback instance.
        jdRecommendFeed.loadData(event, RecommendFeedLoadCallback())
      }

    }


    // ========================= 工具方法 =========================
    private fun dp2px(dp: Int): Int {
      // Rounds to the nearest pixel: 180 dp at density 2.625 gives 472.5, plus 0.5 is 473.0,
      // truncated to 473.
      val density = resources.displayMetrics.density
      return (dp * density + 0.5f).toInt()
    }

    // 图片 Item：上方图片，下方标题与副标题
    private fun createImageItemView(parent: ViewGroup): LinearLayout {
      val container = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
          // Margins and padding are raw pixels, not dp. Only the image height goes through dp2px.
          setMargins(24, 24, 24, 24)
        }
        setPadding(24, 24, 24, 24)
        setBackgroundColor(Color.parseColor("#FFF7F0"))
      }
      val img = ImageView(parent.context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(180)).apply {
          bottomMargin = 12
        }
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(Color.parseColor("#FFE0C2"))
        // The tags "image", "title" and "subtitle" are how the holders find these views, so they
        // must match the strings used in ImageHolder and TextHolder.
        tag = "image"
      }
      val title = TextView(parent.context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = 16f
        setTextColor(Color.parseColor("#222222"))
        setPadding(0, 4, 0, 4)
        tag = "title"
      }
      val sub = TextView(parent.context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = 14f
        setTextColor(Color.parseColor("#666666"))
        tag = "subtitle"
      }
      container.addView(img)
      container.addView(title)
      container.addView(sub)
      return container
    }

    // 文字 Item：标题与副标题
    private fun createTextItemView(parent: ViewGroup): LinearLayout {
      val container = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
          setMargins(24, 12, 24, 12)
        }
        setPadding(24, 24, 24, 24)
        setBackgroundColor(Color.parseColor("#F5F7FA"))
      }
      val title = TextView(parent.context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = 16f
        setTextColor(Color.parseColor("#111111"))
        setPadding(0, 4, 0, 4)
        // Same tags as the image item, so TextHolder looks views up exactly as ImageHolder does.
        tag = "title"
      }
      val sub = TextView(parent.context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = 14f
        setTextColor(Color.parseColor("#666666"))
        tag = "subtitle"
      }
      container.addView(title)
      container.addView(sub)
      return container
    }

    // 推荐Feed Item：留一个容器在ViewHolder里，用于承载推荐Feed
    private fun createRecommendFeedItemView(parent: ViewGroup): FrameLayout {
      return FrameLayout(parent.context).apply {
        // Uses MATCH_PARENT height in a vertical list, so the feed item is sized to the
        // RecyclerView's full height.
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT).apply {
          setMargins(24, 12, 24, 12)
        }
        setPadding(12, 12, 12, 12)
        setBackgroundColor(Color.parseColor("#FFFFFF"))
      }
    }

    // 图片 ViewHolder
    inner class ImageHolder(private val container: LinearLayout) : RecyclerView.ViewHolder(container) {
      /**
       * Views are looked up once per holder, when it is created rather than on each bind. The cast
       * throws if a tag is missing from the container.
       */
      private val titleView = container.findViewWithTag("title") as TextView
      private val subtitleView = container.findViewWithTag("subtitle") as TextView
      private val imageView = container.findViewWithTag("image") as ImageView

      fun bind(item: DemoItem) {
        titleView.text = item.title
        // A null subtitle is set as empty text, which also clears stale text left on a recycled
        // holder.
        subtitleView.text = item.subTitle ?: ""
        // 用系统图标作为占位图
        imageView.setImageResource(android.R.drawable.ic_menu_gallery)
      }
    }

    // 文字 ViewHolder
    inner class TextHolder(private val container: LinearLayout) : RecyclerView.ViewHolder(container) {
      private val titleView = container.findViewWithTag("title") as TextView
      private val subtitleView = container.findViewWithTag("subtitle") as TextView

      fun bind(item: DemoItem) {
        titleView.text = item.title
        // Same empty-text fallback as the image holder, for the same recycling reason.
        subtitleView.text = item.subTitle ?: ""
      }
    }
  }
}
