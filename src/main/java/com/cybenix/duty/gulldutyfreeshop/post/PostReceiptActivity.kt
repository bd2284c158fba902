/*
 * Collects up to nine receipt photos in a three-column grid and uploads them. The first photos
 * come from the Matisse result in the starting intent. Later picks use request 666 and pass
 * through a main-looper handler into updateAdapter. While fewer than nine photos are held, a tag-1
 * add tile sits at the end of the list. Uploading goes to PostReceiptPresenter. Each EventBus
 * event addressed to this class lowers postCount, and at zero disposePostResult either opens the
 * result screen or keeps only the failed photos for another try.
 */
package com.cybenix.duty.gulldutyfreeshop.post

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybenix.duty.baseutils.bus.TourEventEntity
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.OnRightClickListener
import com.cybenix.duty.baseutils.widget.PhotoViewActivity
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity
import com.cybenix.duty.gulldutyfreeshop.extension.isConnected
import com.cybenix.duty.gulldutyfreeshop.extension.openImageOrCameraSelect
import com.lzy.okgo.OkGo
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_post_receipt.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostReceiptActivity:BaseActivity(){
    /**
     * Both are filled from the launching intent in initData, and only the paths become grid
     * entries.
     */
    lateinit var photoUriList:List<Uri>
    lateinit var photoPathList:List<String>

    var permissions = arrayOf( Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * The backing list handed to the adapter; every edit below changes it and then asks the
     * adapter to redraw.
     */
    var imageBeanList= ArrayList<ImageBean>()
    lateinit var adapter :PostImageListAdapter
    /**
     * Replaced by the "postMode" intent extra when one is present.
     */
    var postMode= PostMode.SG_MODE
    lateinit var postReceiptPresenter: PostReceiptPresenter
    /**
     * Uploads still awaiting a result event in the current round.
     */
    var postCount=0
    var postErrorList=ArrayList<ImageBean>()
    /**
     * Carries picked paths from onActivityResult to updateAdapter on the main thread; messages
     * with any other what code are ignored.
     */
    var handler= @SuppressLint("HandlerLeak")
    object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what==1048576){
                updateAdapter(msg.obj as List<String>)
            }
        }
    }
     /**
      * Reset to true at the start of each round and set to false by any error event in it.
      */
     var isNotExistsPostPhotoError=true
    /**
     * The order matters: initView wraps the list that initData fills, and initEvent needs the
     * lateinit adapter from initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_receipt)
        initData()
        initView()
        initEvent()
    }


    private fun initEvent() {
        tbPostReceipt.setOnBackClickListener(object :OnBackClickListener{
            override fun onClick() {
                finish()
            }
        })
        adapter.apply {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    val data = adapter!!.data
                    val itemBean=data[position] as ImageBean
                    // The add tile opens the picker with room for 10 minus the entry count; for
                    // example, 4 photos plus the tile allow 5 more, which reaches nine.
                    when(itemBean.tag){
                        1->{
                            this@PostReceiptActivity.openImageOrCameraSelect(this@PostReceiptActivity,  666, 10-data.size)
                        }
                        0->{
                            when(view?.id){
                                R.id.imgPostReceiptItemClose->{
                                    // only a full list of nine photos lacks the add tile
                                    val isNeedAdd=data.size==9&&imageBeanList.none { it.tag==1 }
                                    // The photo is removed from imageBeanList and the list is
                                    // handed back with setNewData to redraw.
                                    imageBeanList.removeAt(position)
                                    if (isNeedAdd){
                                        imageBeanList.add(ImageBean(null,null,1))
                                    }
                                    this@PostReceiptActivity.adapter.setNewData(imageBeanList)
                                    adapter.notifyLoadMoreToLoading()
                                }
                                // Opens the full-size viewer with a shared-element transition
                                // named "photoView".
                                R.id.imgPostReceiptItem->{
                                    val intent = Intent(this@PostReceiptActivity, PhotoViewActivity::class.java)
                                    intent.putExtra("photoViewPath",itemBean.path)
                                    val  compat= ActivityOptionsCompat.makeSceneTransitionAnimation(this@PostReceiptActivity, view,"photoView")
                                    startActivity(intent, compat.toBundle()); //共享view动画
                                }
                            }
                        }
                    }


                }
            })
        }

        // The toolbar's right button starts the upload.
        tbPostReceipt.setOnRightClickListener(object : OnRightClickListener{
            override fun onClick() {
                postReceiptPhoto()
            }

        })
    }

    /**
     * Nothing happens when offline. Only tag-0 entries are sent, and an empty selection just shows
     * a toast. The round state is reset before the presenter call because result events decrement
     * postCount.
     */
    fun postReceiptPhoto() {
        if (isConnected()){
            val newList=ArrayList<ImageBean>()
            imageBeanList.forEach {
                if (it.tag==0){
                    newList.add(it)
                }
            }
            if (newList.size==0){
                ToastUtils.showShort("请选择图片")
                return
            }
            postCount=newList.size
            postErrorList.clear()
            isNotExistsPostPhotoError=true
            Log.d("tag_ypf_testPost","图片上传开始上传，size $postCount ")
            showLoading()
            postReceiptPresenter.postReceiptPhotos(newList,postMode)

        }
    }

    private fun initView() {
        // The adapter wraps imageBeanList itself, so later edits to that list show up after a
        // notify.
        adapter=PostImageListAdapter(this,R.layout.item_post_receipt,imageBeanList)
        // 网格列表
        val layoutManager =GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false)
        rcvPostReceipt.layoutManager =layoutManager

        adapter.apply {
            this.bindToRecyclerView(rcvPostReceipt)
        }
        adapter.notifyDataSetChanged()
    }

    private fun initData() {
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        intent.getSerializableExtra("postMode")?.let {
            postMode=it as PostMode
        }
        postReceiptPresenter=PostReceiptPresenter(this,(this)::class)

        photoUriList= Matisse.obtainResult(intent)
        photoPathList= Matisse.obtainPathResult(intent)
        imageBeanList.clear()
        // For example, 3 picked paths give 3 photos plus an add tile, so the grid has 4 entries.
        photoPathList.forEach {
            imageBeanList.add(ImageBean(it))
        }
        if (imageBeanList.size<9){
            imageBeanList.add(ImageBean(null,null,1))
        }
    }

    /**
     * Only request 666, raised by the add tile, is handled. A cancelled or empty result changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            666->{
                if (resultCode==Activity.RESULT_OK&&data!=null){
                    val pathList=Matisse.obtainPathResult(data)
                    handler.obtainMessage(1048576,pathList).sendToTarget()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancels every pending OkGo request, so uploads stop when the screen closes.
        OkGo.getInstance().cancelAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventEntity: TourEventEntity<*>) {
        super.onEvent(eventEntity)
        if (eventEntity.className== PostReceiptActivity::class.simpleName){
            when(eventEntity.tag){
                "postReceiptPhotoSuccessful"->{
                    val position= eventEntity.data as String
                    postCount--
                    Log.d("tag_ypf_testPost","图片上传成功，position $position 剩余上传数量 $postCount")
                    if (postCount==0){
                        disposePostResult()
                    }
                }
                "postReceiptPhotoError"->{
                    val position= eventEntity.data as String
                    postCount--
                    Log.d("tag_ypf_testPost","图片上传失败，position $position  剩余上传数量 $postCount")
                    isNotExistsPostPhotoError=false
                    // The event data is parsed as an index into imageBeanList; toInt throws
                    // NumberFormatException on a non-numeric string.
                    val imageBean= imageBeanList[position.toInt()]
                    postErrorList.add(imageBean)
                    if (postCount==0){
                        disposePostResult()
                    }
                }
            }
        }
    }

    /**
     * With no errors, it opens PostReceiptResultActivity and closes this screen. Otherwise only
     * the failed photos stay, followed by the add tile, ready to upload again.
     */
    private fun disposePostResult() {
        hideLoading()
        if (isNotExistsPostPhotoError){
            val intent=Intent()
            intent.setClass(this,PostReceiptResultActivity::class.java)
            startActivity(intent)
            finish()
        }else{
                imageBeanList.clear()
                imageBeanList.addAll(postErrorList)
            if (imageBeanList.size<9){
                imageBeanList.add(ImageBean(null,null,1))
            }
                ToastUtils.showShort("部分图片上传失败")
            postErrorList.clear()
                adapter.setNewData(imageBeanList)
                adapter.notifyLoadMoreToLoading()
        }
        postCount=0
    }

    /**
     * The last entry is dropped first because it is expected to be the add tile, which is
     * re-appended after the new paths.
     */
    fun updateAdapter(pathList:List<String>){
        if (imageBeanList.size>0){
                imageBeanList.removeAt(imageBeanList.size - 1)
            }
        val newList=ArrayList<ImageBean>()
        pathList.forEach {
            newList.add(ImageBean(it))
        }

        // A pick that would exceed nine is refused as a whole. For example, 6 photos plus 4 picked
        // gives 10, so only the tile is restored, with no redraw. Picking 3 instead gives 9 photos
        // and no tile.
        if (imageBeanList.size+newList.size>9){
            ToastUtils.showShort("选取的照片数量超出限制")
            imageBeanList.add(ImageBean(null,null,1))
            return
        }
        imageBeanList.addAll(newList)
        if (imageBeanList.size<9){
            imageBeanList.add(ImageBean(null,null,1))
        }
        adapter.notifyDataSetChanged()
    }

}
