package com.vk.superapp.ui.uniwidgets

/** The shared objects (by id) that widget payloads refer to. */
class WidgetObjects(val objects: Map<String, Any> = emptyMap())
