/*
 * A vertical ScrollView that shows a list of strings as a picker wheel, with the middle row marked
 * by two divider lines. setItems pads the list with offset blank rows at each end and builds one
 * centred TextView per entry. The view's height is set to offset*2+1 rows, using the measured
 * height of the first row. When a touch lifts, a runnable polls scrollY until it stops changing,
 * then snaps to the nearest row, updates selectedIndex and calls selectedChangeCallback. Row text
 * colours follow the scroll position through onScrollChanged.
 */
package com.dravovio.pl.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dravovio.app.android.R
import colors.ColorHelper

class WheelView @JvmOverloads constructor(context:Context,attrs:AttributeSet?=null,defStyleAttr:Int=0):ScrollView(context,attrs,defStyleAttr){
	
	companion object {
		//减速处理到最近的项目上
		private fun snapToNearestItem(wheelView:WheelView){
			
			val y:Int=wheelView.scrollY
			
			// This compares scrollY with the value saved one poll earlier. If they are equal,
			// scrolling has stopped; otherwise it saves the new value and re-posts itself.
			if(wheelView.lastScrollY-y==0){//系统通知滚动已经停止了那么根据座视图获取当前选项
				
				val itemHeight:Int=wheelView.itemHeight
				
				// Example: with itemHeight 60 and y 130, itemPos is 10 and evenNum is 2. Since 10
				// is not above 30, snapBackward scrolls to 120 and selects 2+offset.
				val itemPos:Int=y % itemHeight
				
				val evenNum:Int=y / itemHeight
				
				if(itemPos==0){//如果不是中间位置那么分别处理
				
					// The row at the top of the view plus offset is the row inside the dividers.
					wheelView.selectedIndex=evenNum+wheelView.offset;
					
					if(wheelView.selectedChangeCallback!=null){
						wheelView.selectedChangeCallback?.let { it(wheelView.selectedIndexWithoutOffset,wheelView.selectedItem) }
					}
				}else {
					wheelView.post {
					
						if(itemPos>itemHeight / 2){
							// show next item
							snapForward(wheelView,itemPos,evenNum)
						}else{
							// show previous item
							snapBackward(wheelView,itemPos,evenNum)
						}
					}
				}
			}else{
				wheelView.lastScrollY=wheelView.scrollY
				wheelView.postDelayed(wheelView.scrollChecker,wheelView.scrollCheckDelay.toLong())
			}
		}
		
		private fun snapForward(wheelView: WheelView,itemPos:Int,evenNum:Int){
			// lastScrollY equals y here, because the stop check matched, so this is the start of
			// the next row.
			wheelView.smoothScrollTo(0,wheelView.lastScrollY-itemPos + wheelView.itemHeight);
			wheelView.selectedIndex=evenNum+wheelView.offset+1;
			if(wheelView.selectedChangeCallback!=null){
				wheelView.selectedChangeCallback?.let { it(wheelView.selectedIndexWithoutOffset,wheelView.selectedItem) }
			}
		}
		
		private fun snapBackward(wheelView: WheelView,itemPos:Int,evenNum:Int){
			wheelView.smoothScrollTo(0,wheelView.lastScrollY-itemPos);
			wheelView.selectedIndex=evenNum+wheelView.offset;
			if(wheelView.selectedChangeCallback!=null){
				wheelView.selectedChangeCallback?.let { it(wheelView.selectedIndexWithoutOffset,wheelView.selectedItem) }
			}
		}
		
		private fun scrollToIndex(wheelView: WheelView,i:Int){
			// i excludes padding, and the offset blank rows above put padded row i+offset in the
			// middle.
			wheelView.smoothScrollTo(0,i*wheelView.itemHeight);
		}
	}
	
	/**
	 * The single child of the ScrollView, holding one TextView per padded item.
	 */
	private lateinit var container: LinearLayout
	
	private lateinit var scrollChecker:Runnable
	
	/**
	 * Stays 0 until the first row view is measured, then is reused for every row.
	 */
	private var itemHeight:Int=0
	
	/**
	 * Number of blank rows above and below the middle, so 1 shows three rows.
	 */
	var offset:Int=1
	
	private var items:MutableList<String>?=null
	
	private var viewWidth:Int=0
	
	var dividerColor:Int=Color.parseColor("#676767")
	set(value) {
		field=value
		dividerPaint.color=value
	}
	
	/**
	 * Computed on first draw and cached.
	 */
	private var dividerPositions:IntArray?=null
	
	private var dividerPaint:Paint=Paint()
	
	var selectedColor:Int=ColorHelper.getColor(context,R.color.player_base_colorPrimary)
	
	/**
	 * Index into the padded items list; the initial value offset points at the first real item.
	 */
	var selectedIndex:Int=offset
	
	var itemTextSize:Int=dpToPx(20f)
	
	var itemTextColor:Int=Color.parseColor("#b3ffffff")
	
	var itemPadding:Int=dpToPx(15f)
	
	private var visibleItemCount:Int=0
	
	private var lastScrollY:Int=0
	
	private var scrollCheckDelay:Int=50
	
	private var scrollDirection:Int=-1
	
	//srcollview被飞行然后对减速 3
	override fun fling(velocityY: Int) {
		// Flings travel with a third of the requested velocity.
		super.fling(velocityY/3)
	}
	
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		viewWidth = w
		// Rebuilds the divider drawable with the new width; the passed drawable is ignored.
		setBackgroundDrawable(null)
	}
	
	override fun setBackgroundDrawable(background: Drawable?) {
		// set the line above & below the selected item
		if (viewWidth == 0) {
			// Falls back to the display width before any size is known; this cast requires the
			// context to be an Activity.
			viewWidth = (context as Activity).windowManager.defaultDisplay.width
		}
		
		val newBackground = object : Drawable() {
			override fun draw(canvas: Canvas) {
				// The lines span the middle two thirds, for example x from 100 to 500 when the
				// width is 600.
				canvas.drawLine((viewWidth * 1 / 6).toFloat(), ensureDividerPositions()[0].toFloat(),
					(viewWidth * 5 / 6).toFloat(), ensureDividerPositions()[0].toFloat(), dividerPaint)
				canvas.drawLine((viewWidth * 1 / 6).toFloat(), ensureDividerPositions()[1].toFloat(),
					(viewWidth * 5 / 6).toFloat(), ensureDividerPositions()[1].toFloat(), dividerPaint)
			}
			
			override fun setAlpha(alpha: Int) {
				
			}
			
			override fun setColorFilter(colorFilter: ColorFilter?) {
				
			}
			
			override fun getOpacity(): Int {
				return 0
			}
		}
		super.setBackgroundDrawable(newBackground)
	}
	
	private fun ensureDividerPositions():IntArray{
		if(dividerPositions==null){
			dividerPositions=IntArray(2)
			// Example: with itemHeight 60 and offset 1, the dividers sit at 60 and 120, around the
			// middle row.
			dividerPositions!![0]=itemHeight * offset
			dividerPositions!![1]=itemHeight * (offset + 1)
		}
		
		return dividerPositions!!
	}
	
	private fun dpToPx(dp: Float):Int{
		val scale = context.resources.displayMetrics.density
		// Adding 0.5 rounds to the nearest pixel.
		return (dp * scale + 0.5f).toInt()
	}
	
	private fun createItemView(item:String):TextView{
		val itemView = TextView(context)
		itemView.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
		itemView.isSingleLine=true
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize.toFloat())
		itemView.text=item
		itemView.gravity=Gravity.CENTER
		itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
		// The first row fixes itemHeight and sizes the container and this view to visibleItemCount
		// rows. visibleItemCount must be set before this runs, and this view must already have
		// layout params.
		if(itemHeight==0){
			itemHeight=itemView.measureViewHeight()
			container.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight*visibleItemCount)
			layoutParams.height=itemHeight*visibleItemCount
		}
		return itemView
	}
	
	// measure without width constraint to get the natural height
	private fun View.measureViewHeight():Int{
		// The row is measured with no width limit to get its natural height.
		measure(View.MeasureSpec.makeMeasureSpec(0,
			View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2,View.MeasureSpec.AT_MOST))
		return measuredHeight
	}
	
	private fun rebuildItemViews(){
		visibleItemCount=offset*2+1
		for(item in items!!){
			val itemView=createItemView(item)
			container.addView(itemView)
		}
		updateItemColors(lastScrollY)
	}
	
	private fun updateItemColors(scrollY: Int){
		val scrollerItemHeight=itemHeight
		// Rounds to the nearest row. Example: with itemHeight 60 and offset 1, scrollY 130 has
		// remainder 10 and gives 3. scrollY 100 has remainder 40, which is above 30, so it also
		// gives 3.
		var selectedItemIndex=scrollY / scrollerItemHeight + offset
		if (scrollY % itemHeight == 0) { // aligned to an item
			selectedItemIndex =  scrollY / itemHeight + offset
		} else {
			if (scrollY % itemHeight > itemHeight / 2) { // past half of the item
				selectedItemIndex =  scrollY / itemHeight + offset + 1
			}
		}
		
		val childCount=container.childCount
		for(i in 0 until childCount){
			(container.getChildAt(i) as TextView).setTextColor(if(selectedItemIndex==i) selectedColor else itemTextColor)
		}
	}
	
	private fun startScrollCheck(){
		// The saved value is what the first poll compares against.
		lastScrollY=scrollY
		postDelayed(scrollChecker,scrollCheckDelay.toLong())
	}
	
	val selectedIndexWithoutOffset:Int
	get() =  selectedIndex - offset
	
	val selectedItem:String
	get() = items!![selectedIndex]
	
	var selectedChangeCallback:((Int,String)->Unit)?=null
	
	
	init{
		setVerticalScrollBarEnabled(false)
		container= LinearLayout(context)
		container.orientation=LinearLayout.VERTICAL
		addView(container)
		
		scrollChecker= Runnable { snapToNearestItem(this@WheelView) }
		
		if(attrs!=null){
			// The indexes passed to attr follow this array's order; displayCount at 0 is not read.
			val attr=context.obtainStyledAttributes(attrs, intArrayOf(R.attr.displayCount,R.attr.dividerColor,R.attr.itemPadding,
				R.attr.itemTextColor,R.attr.itemTextSize,R.attr.selectedTextColor))
			dividerColor=attr.getColor(1,Color.parseColor("#676767"))
			selectedColor=attr.getColor(5,ColorHelper.getColor(context,R.color.player_base_colorPrimary))
			itemTextColor=attr.getColor(3,Color.parseColor("#b3ffffff"))
			itemPadding=attr.getDimension(2,dpToPx(15f).toFloat()).toInt()
			itemTextSize=attr.getDimension(4,dpToPx(20f).toFloat()).toInt()
			attr.recycle()
		}
		
		dividerPaint.color=dividerColor
		dividerPaint.strokeWidth= dpToPx(1f).toFloat()
	}
	
	override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
		super.onScrollChanged(l, t, oldl, oldt)
		
		updateItemColors(t)
		scrollDirection=if(t>oldt) 1 else 0
	}
	
	override fun onTouchEvent(ev: MotionEvent): Boolean {
		// Snapping is checked only after the finger lifts; polling waits out any fling.
		if(ev.action==MotionEvent.ACTION_UP){
			startScrollCheck()
		}
		return super.onTouchEvent(ev)
	}
	
	fun setItems(list:List<String>){
		if(items==null){
			items= ArrayList()
		}
		container.removeAllViews()
		items!!.clear()
		items!!.addAll(list)
		// Clamps to the last real item. Example: with size 5 and offset 1, selectedIndex becomes
		// 5.
		if(selectedIndex-offset>=list.size){
			selectedIndex=offset+(list.size - 1)
		}
		
		// Example: with offset 1, five items become seven, with a blank at each end.
		for(i in 0 until offset){
			items!!.add(0,"")
			items!!.add("")
		}
		rebuildItemViews()
	}
	
	/**
	 * Selects the item at [index], counted without the offset padding, and scrolls to it.
	 */
	fun setSelection(index:Int){
		selectedIndex=offset + index;
		// selectedIndex changes at once and the scroll is posted; selectedChangeCallback is not
		// called here.
		post { scrollToIndex(this,index) }
	}
	
}
