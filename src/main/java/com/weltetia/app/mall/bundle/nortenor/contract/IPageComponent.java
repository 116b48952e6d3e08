package com.weltetia.app.mall.bundle.nortenor.contract;

/** Marks a component of the pay-complete page (a part that shows one slice of the page). */
public interface IPageComponent {
}
