/*
 * The two arrangements that SchoolListController and InstitutionsListController switch between: a
 * two-column grid or a single-column list.
 */
package com.dorsator.smartstudents.fragment.home.schoolist;

public enum LayoutType {
    LAYOUT_GRID,    /*网格布局*/
    LAYOUT_LIST,    /*列表布局*/
}
