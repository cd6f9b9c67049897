package com.zenbeno.nektarapps;

/**
 *app중 데이터 바인딩 클래스
 */
public class DataBindingTriggerClass
{
    // Need to trigger DataBinding

}
