/*
 * Contract for a step that takes a task and returns a decorated task.
 */
package com.jd.security.norbelor.controller.interfaces;

import taskmodel.TaskBase;

public interface IScriptsDecorator {
	TaskBase decorate(TaskBase task);
}
