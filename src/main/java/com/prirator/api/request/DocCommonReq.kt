/*
 * Carries the parameters of a document request, assembled through the nested Builder. The caller
 * creates a Builder with an optional Activity, chains setters that each store one value and return
 * the same builder, then calls build. The private constructor's init block copies the builder's
 * values into this object's internal fields, which then stand on their own. Any setter left
 * uncalled keeps the default shown beside its field.
 */
package com.prirator.api.request

import android.app.Activity

/**
 * Because the constructor is private, Builder.build is the only way to get an instance.
 */
class DocCommonReq private constructor(builder: Builder){
     internal var volumeId:String=""
     internal var itemId:String=""
     internal var volumeType:String=""
     internal var ownerCode:String=""
     internal var ops:String=""
     /**
      * Stays -1 unless the builder's isDir setter is called with another value.
      */
     internal var isDir:Int=-1
     internal var parentId:String=""
     /**
      * Without a setter call, requests carry a limit of 300 and a skip of 0.
      */
     internal var requestLimit:Int=300
     internal var requestSkip:Int=0
     internal var digest=""
     internal var fileSize:Long=0L
     internal var fileName=""
     internal var params=""
     internal var fileType=""
     internal var id=""
     internal var collectionType=""
     internal var roleId=""
     internal var moveMode:Int=0

     internal var downloadUrl=""

     /**
      * Only the reference is copied in init, so this request and its builder point at the same
      * Activity object.
      */
     internal var activity: Activity?=null
     internal  var dismissActivity=false
    /**
     * Each assignment reads one builder field, so the order of these lines does not matter. A
     * value changed on the builder after build does not reach an instance already built.
     */
    init {
        activity=builder.activity
        volumeId=builder.volumeId
        itemId=builder.itemId
        volumeType=builder.volumeType
        ownerCode=builder.ownerCode
        ops=builder.ops
        isDir=builder.isDir
        parentId=builder.parentId
        requestLimit=builder.requestLimit
        requestSkip=builder.requestSkip
        digest=builder.digest
        fileName=builder.fileName
        fileSize=builder.fileSize
        params=builder.params
        fileType=builder.fileType
        roleId=builder.roleId
        collectionType=builder.collectionType
        moveMode=builder.moveMode
        downloadUrl=builder.downloadUrl
        dismissActivity=builder.dismissActivity
    }
   /**
    * The Activity is the only value given through the constructor. It may be null, and every other
    * value comes from a setter.
    */
   class Builder(activity: Activity?){
    var activity:Activity?=activity
    var volumeId:String=""
    var itemId:String=""
    var volumeType:String=""
    var ownerCode:String=""
    var ops:String=""
    var isDir:Int=-1
    var parentId:String=""
    var requestLimit:Int=300
       var requestSkip:Int=0
    var digest=""
    var fileName=""
    var fileSize:Long=0L
    var params=""
    var fileType=""
    var roleId=""
    var collectionType=""
    var moveMode:Int=0
    var downloadUrl=""
    var dismissActivity=false

    /**
     * Every setter follows this pattern, so calls can chain in any order. If one setter is called
     * twice, the later value wins.
     */
    fun volumeId(volumeId:String):Builder{
        this.volumeId=volumeId
        return  this
    }
    fun itemId(itemId:String):Builder{
        this.itemId=itemId
        return this
    }
    fun volumeType(volumeType:String):Builder{
        this.volumeType=volumeType
        return this
    }
    fun ownerCode(ownerCode:String):Builder{
        this.ownerCode=ownerCode
        return this
    }
    fun ops(ops:String):Builder{
        this.ops=ops
        return this
    }
    fun isDir(isDir:Int):Builder{
        this.isDir=isDir
        return this
    }
    fun parentId(parentId:String):Builder{
        this.parentId=parentId
        return this
    }
    fun requestLimit(requestLimit:Int):Builder{
        this.requestLimit=requestLimit
        return this
    }
    fun requestSkip(requestSkip:Int):Builder{
        this.requestSkip=requestSkip
        return this
    }
    fun digest(digest:String):Builder{
        this.digest=digest
        return this
    }


       fun fileSize(fileSize: Long):Builder{
           this.fileSize=fileSize
           return this
       }
       fun fileName(fileName: String):Builder{
           this.fileName=fileName
           return this
       }
    fun params(params:String):Builder{
        this.params=params
        return this
    }
    fun fileType(fileType:String):Builder{
        this.fileType=fileType
        return this
    }
    fun roleId(roleId:String):Builder{
        this.roleId=roleId
        return this
    }

       fun collectionType(collectionType: String):Builder{
           this.collectionType=collectionType
           return this
       }
       fun moveMode(moveMode:Int):Builder{
           this.moveMode=moveMode
           return this
       }
       fun downloadUrl(downloadUrl: String):Builder{
           this.downloadUrl=downloadUrl
           return this
       }
       fun dismissActivity(dismissActivity: Boolean):Builder{
           this.dismissActivity=dismissActivity
           return this
       }

    /**
     * Each call makes a new request from the builder's current values, so one builder can produce
     * several requests.
     */
    fun build():DocCommonReq{
        return DocCommonReq(this)
    }

}}
