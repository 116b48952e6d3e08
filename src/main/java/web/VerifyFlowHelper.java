package web;

/**
 * Web part of the face verification flow, held by the face page for the pages it opens. The face
 * page only keeps it; the FAQ page is opened through the web loader found at run time.
 */
public class VerifyFlowHelper {
}
