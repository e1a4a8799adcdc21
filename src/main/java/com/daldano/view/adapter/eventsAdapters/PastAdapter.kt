/*
 * Lists past events in rows showing the date, the time range, the attendee count and the name,
 * using the upcoming-events row layout. notifyArraylist replaces the list and redraws it. Binding
 * formats values through Utils helpers and sets two tap handlers. The row reports its position to
 * the optional listener, and the share area passes a link built from the event id to
 * Utils.shareUrl.
 */
package com.daldano.view.adapter.eventsAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.events.event.EventList
import com.daldano.controller.utils.Utils

/**
 * With a null listener, row taps do nothing; sharing still works.
 */
class PastAdapter(var mActivity: Activity, var listener: OnItemClickListener?) : RecyclerView.Adapter<PastAdapter.ViewHolder>() {
    var mArrayList: ArrayList<EventList> = ArrayList<EventList>()

    interface OnItemClickListener {
        fun onItemClickListener(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_upcoming_events, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val eventList = mArrayList[position]
        // date, fromTime and toTime must be non-null, because a missing value throws a
        // NullPointerException while the row is bound.
        holder.mDate.text = Utils.dateFormatter(eventList.date!!)
        holder.mStartEndTime.text =
            Utils.timeConversion(eventList.fromTime!!)
                .toString() + "-" + Utils.timeConversion(eventList.toTime!!)
        // An attendee count of 5 is shown as "5 People Going".
        holder.mAttendees.text = eventList.attendeesCnt.toString() + " People Going"
        holder.mName.text = eventList.name


        holder.mClickable.setOnClickListener {
            // Passes the position captured when this row was bound, not one looked up at tap time.
            listener?.onItemClickListener(position)

        }

        holder.mShareLay.setOnClickListener {
            val baseUrl = "https://chapter-app.example/public/event-pdf/"
            // The id is read at click time from the captured position, so an id of 42 yields the
            // PDF path followed by 42.
            val shareUrl = baseUrl + mArrayList[position].id
            Utils.shareUrl(shareUrl,mActivity)

        }

    }

    fun notifyArraylist(list: ArrayList<EventList>) {
        // Clearing before adding makes each call a full replacement, so an empty list empties the
        // screen.
        mArrayList.clear()
        mArrayList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(itemListView: View) : RecyclerView.ViewHolder(itemListView) {
        var mDate: TextView = itemListView.findViewById(R.id.mDate)
        var mName: TextView = itemListView.findViewById(R.id.mName)
        var mStartEndTime: TextView = itemListView.findViewById(R.id.mStartEndTime)
        var mAttendees: TextView = itemListView.findViewById(R.id.mAttendees)
        var mClickable: LinearLayout = itemListView.findViewById(R.id.mClickable)
        var mShareLay: LinearLayout = itemListView.findViewById(R.id.mShareLay)
    }
}
