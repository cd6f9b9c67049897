/*
 * Gson-mapped holder for overdue and total work-order counts plus company-wide versions of each,
 * read from a PascalCase or camelCase key; an absent key leaves 0.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

public class WorkOrderCount {

    @SerializedName(alternate = {"companyOverdueCount"}, value = "CompanyOverdueCount")
    public int companyOverdueCount;

    @SerializedName(alternate = {"companyTotalCount"}, value = "CompanyTotalCount")
    public int companyTotalCount;

    @SerializedName(alternate = {"overdueCount"}, value = "OverdueCount")
    public int overdueCount;

    @SerializedName(alternate = {"totalCount"}, value = "TotalCount")
    public int totalCount;
}
