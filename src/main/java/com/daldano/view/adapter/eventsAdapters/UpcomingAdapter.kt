/*
 * Shows each event as a row with its formatted date, time range, attendee count and name, and
 * wires three row actions: a tap reported to the listener by position, sharing a link built from
 * the event id, and inserting the event into the device calendar. Rows are filled only through
 * notifyArraylist, which replaces the contents and redraws every row. Each row's views are looked
 * up once in ViewHolder and reused on every bind.
 */
package com.daldano.view.adapter.eventsAdapters

import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.events.event.EventList
import com.daldano.controller.utils.Utils
import java.util.Calendar

/**
 * When listener is null, tapping a row does nothing.
 */
class UpcomingAdapter(var mActivity: Activity, var listener: OnItemClickListener?) : RecyclerView.Adapter<UpcomingAdapter.ViewHolder>() {

    var mArrayList: ArrayList<EventList> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_upcoming_events, parent, false))
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    /**
     * date, fromTime and toTime must be non-null, or the !! casts throw. The calendar action
     * splits the date on "-" as year-month-day and each time on ":" as hour and minute.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = mArrayList[position]
        holder.mDate.text = Utils.dateFormatter(list.date!!)
        holder.mStartEndTime.text = com.daldano.controller.utils.Utils.timeConversion(list.fromTime!!) + "-" + com.daldano.controller.utils.Utils.timeConversion(list.toTime!!)
        holder.mAttendees.text = mArrayList[position].attendeesCnt.toString() + " People Going"
        holder.mName.text = mArrayList[position].name
        // The parts are split once at bind time and reused by the calendar tap. For a time of
        // "18:30" they are "18" and "30"; a seconds part after a second colon is ignored.
        val dateParts = mArrayList[position].date.toString().split("-")
        val fromTimeParts = mArrayList[position].fromTime.toString().split(":")
        val toTimeParts = mArrayList[position].toTime.toString().split(":")

        holder.mClickable.setOnClickListener {
            listener?.onItemClickListener(position)
        }

        holder.mShareLay.setOnClickListener {
            com.daldano.controller.utils.Utils.shareUrl("https://api.events-app.example/public/event-pdf/" + mArrayList[position].id, mActivity)
        }

        // Opens the calendar app with the event's date, start and end time prefilled
        holder.calendarLay.setOnClickListener {
            val cal = Calendar.getInstance()
            // Calendar months count from zero, so the month part is reduced by one. The hour and
            // minute come from fromTime.
            cal.set(dateParts[0].toInt(), dateParts[1].toInt() - 1, dateParts[2].toInt(), fromTimeParts[0].toInt(), fromTimeParts[1].toInt())
            val startMillis = cal.timeInMillis
            val cal1: Calendar = Calendar.getInstance()
            // The end time is built the same way on the same date, using toTime.
            cal1.set(dateParts[0].toInt(), dateParts[1].toInt() - 1, dateParts[2].toInt(), toTimeParts[0].toInt(), toTimeParts[1].toInt())
            val endMillis = cal1.timeInMillis

            val intent: Intent =
                Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                    .putExtra("id", list.id.toString())
                    .putExtra(CalendarContract.Events.TITLE, list.name)
            mActivity.startActivity(intent)
        }
    }

    /**
     * Clears the adapter's own list, copies the given entries into it, then redraws all rows.
     * Later changes to the passed list are not shown until this is called again.
     */
    fun notifyArraylist(list: ArrayList<EventList>) {
        mArrayList.clear()
        mArrayList.addAll(list)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClickListener(position: Int)
    }

    class ViewHolder(itemListView: View) : RecyclerView.ViewHolder(itemListView) {
        var mDate: TextView = itemListView.findViewById(R.id.mDate)
        var mName: TextView = itemListView.findViewById(R.id.mName)
        var mStartEndTime: TextView = itemListView.findViewById(R.id.mStartEndTime)
        var mAttendees: TextView = itemListView.findViewById(R.id.mAttendees)
        var mClickable: LinearLayout = itemListView.findViewById(R.id.mClickable)
        var mShareLay: LinearLayout = itemListView.findViewById(R.id.mShareLay)
        var calendarLay: LinearLayout = itemListView.findViewById(R.id.calendarLay)
    }
}
