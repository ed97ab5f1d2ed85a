/*
 * Employee lookup keyed by user id and organization code; the result listener may be null.
 */
package com.prirator.ui.inter

interface IEmployeeListListener {
    /**
     * 查询用户信息，结果通过 employeeQueryedListener 回调
     */
    fun OnEmployeeQuery(userId: String, orgCode: String, employeeQueryedListener: IEmployeeQueryedListener?)
}
