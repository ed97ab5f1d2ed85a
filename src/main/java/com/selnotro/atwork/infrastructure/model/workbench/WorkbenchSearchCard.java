package com.selnotro.atwork.infrastructure.model.workbench;

/** The search box at the top of a workbench. */
public class WorkbenchSearchCard extends WorkbenchCard {
}
