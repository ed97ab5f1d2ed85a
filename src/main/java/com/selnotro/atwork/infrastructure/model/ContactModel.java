package com.selnotro.atwork.infrastructure.model;

/**
 * A node of the contact tree (an organization, a department, a person) as the contact screens show it.
 */
public abstract class ContactModel implements ShowListItem {
}
