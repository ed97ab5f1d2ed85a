/*
 * Holds six DAO objects and hands each back unchanged through its accessor. The companion object
 * builds one shared instance from newly constructed DAOs when the class initializes, and
 * getInstance returns that same object on every call.
 */
package com.prirator.data

class DocDaoManager(
    private val docsDao: DocsDao,
    private val docConfigDao: DocConfigDao,
    private val docRoleDao: DocRoleDao,
    private val docTransferDao: DocTransferDao,
    private val docCollectionDao: DocCollectionDao,
    private val volumeDao: VolumeDao,

) {

    fun docDao(): DocsDao = docsDao

    fun docConfigDao(): DocConfigDao = docConfigDao

    fun docRoleDao(): DocRoleDao = docRoleDao

    fun docTransferDao(): DocTransferDao = docTransferDao

    fun docCollectionDao(): DocCollectionDao = docCollectionDao

    fun volumeDao(): VolumeDao = volumeDao


    companion object{
        /**
         * JvmField lets Java callers read instance as a plain static field.
         */
        @JvmField
        val instance: DocDaoManager =
            DocDaoManager(DocsDao(), DocConfigDao(), DocRoleDao(), DocTransferDao(), DocCollectionDao(), VolumeDao())

        fun getInstance() = instance
    }



}
