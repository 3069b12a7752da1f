package com.shop.platform.core.data.stories.model

import java.io.Serializable

/** A product a story names. */
class StorySlide(val id: Int = 0, val name: String = "") : Serializable

/**
 * A story card: its picture, and by its type ("Video", "Category", "Product", "Weblink" or "Default") what its action
 * opens.
 */
class Story(
    val name: String = "",
    val type: String = "Default",
    val imageUrl: String = "",
    val actionText: String? = null,
    val categoryId: Int = 0,
    val products: List<StorySlide> = emptyList(),
    val webLink: String? = null,
    val videoUrl: String? = null,
    val durationMillis: Long = 5000
) : Serializable

/** A group of stories, played one after the other. */
class StoryGroup(
    val id: String = "",
    val title: String = "",
    val thumbnailUrl: String = "",
    val isAutoPlay: Boolean = true,
    val stories: List<Story> = emptyList()
) : Serializable
