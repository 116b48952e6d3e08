// Stand-in for the app's delegate of the exception report client (the common report fields it supplies): the
// report client is itself a stand-in that only keeps the delegate, so this one supplies nothing.
package com.weltetia.common.network;

public class ExceptionReporterImpl {
}
