/*
 * Shows the user's emergency contacts in a sectioned list and lets them add one from the device
 * contacts or delete one through a swipe-revealed button. refreshData asks the presenter for the
 * list. The presenter answers through getListSucceed or getListFailed, and getListSucceed rebuilds
 * the shared data list as one header entry followed by the contacts. Each row's swipe listener
 * keeps openedLayout and swipingLayouts current, and dispatchTouchEvent reads them to close an
 * open row when the user touches elsewhere. Adding a contact runs as a permission request, then
 * the contact picker, then onActivityResult, which reads the chosen contact's name and numbers and
 * passes them to the presenter.
 */
package com.obnonex.passenger.contact

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity
import com.dorvivia.library.app.mvp.IUI
import com.networkbench.agent.impl.api.v2.TraceFieldInterface
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.EmergencyContactResponse
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.view.SwipeLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_emergency_contact.*

/**
 * 紧急联系人列表
 */
@NBSInstrumented
class EmergencyContactActivity : BaseMVPActivity<EmergencyContactPresenter>(), TraceFieldInterface, IEmergencyContactUI {


    override fun createPresenter(): EmergencyContactPresenter {
        return EmergencyContactPresenter()
    }

    // The row that has finished opening. It is set in onOpen and cleared when any row gets a
    // touch-down or when dispatchTouchEvent sees a touch outside this row.
    private var openedLayout: SwipeLayout? = null
    // Rows that have started opening but have not yet reported onOpen or onClose. A touch-down on
    // any row closes every one of them.
    private val swipingLayouts = mutableListOf<SwipeLayout>()
    // Backing list handed to the adapter, so clearing and refilling it here changes what the
    // adapter shows. onItemChildClick indexes it directly by position.
    private val data = mutableListOf<SectionEntity<EmergencyContactResponse>>()
    lateinit var mAdapter: BaseSectionQuickAdapter<SectionEntity<EmergencyContactResponse>, BaseViewHolder>


    override fun onClick(v: View?) {
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, EmergencyContactActivity::class.java))
        }
    }

    override fun getPageName(): String {
        return resources.getString(R.string.setting_emergency_contact)
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.emergency_contact)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Contact entries use the common item layout, and the section header entry uses the header
        // layout.
        mAdapter = object : BaseSectionQuickAdapter<SectionEntity<EmergencyContactResponse>, BaseViewHolder>
        (R.layout.item_common_emergency_contact, R.layout.item_emergency_contact_header, data) {

            override fun convert(helper: BaseViewHolder, item: SectionEntity<EmergencyContactResponse>) {
                // Rows are rebound on every convert call, so the listener is set again each time
                // against the row's current SwipeLayout.
                with(helper.getView(R.id.swipeLayout) as SwipeLayout) {
                    setOnSwipeChangeListener(object : SwipeLayout.OnSwipeChangeListener {
                        override fun onOpen(layout: SwipeLayout) {
                            openedLayout = layout
                            if (swipingLayouts.contains(layout)) {
                                swipingLayouts.remove(layout)
                            }
                        }

                        override fun onStartOpen(layout: SwipeLayout) {
                            swipingLayouts.add(layout)
                        }

                        override fun onDragging(layout: SwipeLayout) {
                        }

                        // Before a new touch is handled, the open row and any half-opened rows are
                        // closed, so no earlier row stays open while another is dragged.
                        override fun onTouchDown(layout: SwipeLayout) {
                            openedLayout?.close()
                            swipingLayouts.forEach {
                                it.close()
                            }
                            openedLayout = null
                        }

                        override fun onClose(layout: SwipeLayout) {
                            if (swipingLayouts.contains(layout)) {
                                swipingLayouts.remove(layout)
                            }
                        }
                    })
                }
                // A tap on the delete button reaches onItemChildClick with this row's position.
                helper.setText(R.id.tvContact, item.t.name).addOnClickListener(R.id.tvDelete)
            }

            override fun convertHead(helper: BaseViewHolder, item: SectionEntity<EmergencyContactResponse>) {
                helper.addOnClickListener(R.id.ivAdd)
                // The size includes the header entry. The add icon is visible only when the size
                // is exactly 6 (one header plus five contacts) and is gone for every other size.
                helper.setGone(R.id.ivAdd, getData().size != 6)
            }
        }
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.ivAdd -> {
                        // The picker opens only after READ_CONTACTS is granted. It uses request
                        // code 0, and onActivityResult does not check that code.
                        RxPermissions(this@EmergencyContactActivity)
                                .request(Manifest.permission.READ_CONTACTS)
                                .subscribe {
                                    if (it)
                                        startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0)

                                    else {
                                        ToastUtil.showInfo("没有权限")
                                    }
                                }
                    }
                    R.id.tvDelete -> {
                        // The swiped row is closed before the delete is handled, including when
                        // the delete is refused.
                        openedLayout?.close(false)
                        // A size of 2 means one header plus one contact, so deleting the only
                        // remaining contact is refused with a toast.
                        if (data.size == 2) {
                            ToastUtil.showInfo("因安全需要，无法删除最后一位联系人")
                            return
                        }
                        getPresenter().deleteEmergencyContact(data[position].t.id)
                    }
                }
            }
        })
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        initSwipeRefreshLayout()
        refreshData()
    }

    private fun initSwipeRefreshLayout() {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }


    override fun refreshData() {
        getPresenter().cancelCallbacks()
        getPresenter().getEmergencyContactList()
    }

    // Example: three contacts give data = [header, c1, c2, c3], so the size is 4.
    override fun getListSucceed(list: List<EmergencyContactResponse>) {
        refreshLayout.finishRefresh(true)
        data.clear()
        data.add(HeaderEntry(true, ""))
        list.forEach {
            data.add(ContactEntry(it, it))
        }
        // The header view is removed first so repeated refreshes do not stack copies. It is added
        // back only when at least one contact exists, that is, when the size is not 1.
        mAdapter.removeAllHeaderView()
        if (data.size != 1) {
            val headerView = LayoutInflater.from(this)
                    .inflate(R.layout.item_emergency_contact_header_view, null)
            mAdapter.addHeaderView(headerView)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun getListFailed() {
        refreshLayout.finishRefresh(false)
    }


    // Handles the contact chosen in the picker. It first looks up the contact's ID, then queries
    // every phone row for that ID.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val cr = contentResolver
            // A cancelled or empty result returns here before any query runs.
            data ?: return
            var contactId: String? = null
            //moveToFirst() move the cursor to the first row.
            val cursor1 = managedQuery(data.data, null, null, null, null)
            cursor1.moveToFirst()
            contactId = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts._ID))
            //Retrieves data rows for a particular contact, using their ID.
            val cursor = cr
                    .query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            arrayOf(contactId ?: ""), null)
            val stringBuilder = StringBuilder()
            var name = ""
            //check if cursor have data or not
            while (cursor!!.moveToNext()) {
                val phoneNumber = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                stringBuilder.append(phoneNumber).append(",")
            }
            // A contact with no phone rows is not added.
            if (stringBuilder.isEmpty())
                return
            // Drops the trailing comma: "111,222," becomes "111,222".
            var phone = stringBuilder.subSequence(0, stringBuilder.length - 1).toString()
            // When the joined numbers exceed 100 characters, the string is cut to 100 and only the
            // text before the first comma is kept, that is, just the first number.
            if (phone.length > 100) {
                phone = phone.substring(0, 100)//超过100的转换为逗号前面的电话号码
                val index = phone.indexOf(",")
                phone = phone.substring(0, index)
            }
            cursor.close()
            // Spaces are stripped from all the numbers before the presenter receives the name and
            // phone string.
            getPresenter().addEmergencyContact(name, phone.replace(" ", ""))
        }

    }

    // The monitoring library is notified before the superclass handles each lifecycle step, here
    // and in the three overrides below.
    public override fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(this::class.java.name)
        super.onPostCreate(savedInstanceState)
    }

    public override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this::class.java.name)
        super.onPostResume()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }

    // While a row is open, a touch inside its on-window bounds passes through normally. Any other
    // touch closes the row and is consumed by returning true, so tapping elsewhere only closes the
    // row and reaches no other view.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (openedLayout != null) {
            val location = IntArray(2)
            openedLayout!!.getLocationInWindow(location)
            if (ev.rawX >= location[0] && ev.rawX <= location[0] + openedLayout!!.width
                    && ev.rawY >= location[1] && ev.rawY <= location[1] + openedLayout!!.height) {
                return super.dispatchTouchEvent(ev)
            }
            openedLayout?.close()
            openedLayout = null
            return true
        } else {
            return super.dispatchTouchEvent(ev)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_emergency_contact
    }

    var traceUnit: NBSTraceUnit? = null

    override fun getUI(): IUI {
        return this
    }

    // getListSucceed passes the same response as both arguments. The private copy is kept
    // alongside the one the superclass receives as t.
    private class ContactEntry(private val response: EmergencyContactResponse,
                               contact: EmergencyContactResponse) : SectionEntity<
            EmergencyContactResponse>(contact)

    // Builds the section header entry. getListSucceed creates exactly one of these, with isHeader
    // true, at index 0.
    private class HeaderEntry(isHeader: Boolean, header: String) : SectionEntity<
            EmergencyContactResponse>(isHeader, header)


}
