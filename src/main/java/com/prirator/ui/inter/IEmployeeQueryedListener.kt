/*
 * Receives the result of an employee lookup; the employee may be null.
 */
package com.prirator.ui.inter

import com.selnotro.atwork.infrastructure.model.Employee

interface IEmployeeQueryedListener {
    fun OnEmployeeQueryed(employee: Employee?)
}
