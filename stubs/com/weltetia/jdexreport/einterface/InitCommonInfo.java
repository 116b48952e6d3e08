/*
 * Stand-in for the exception-report SDK's common-info provider: the app hands one to the
 * reporter when it starts; this build's reporter reads nothing from it.
 */
package com.weltetia.jdexreport.einterface;

public interface InitCommonInfo {
}
