package compose.jewel

import org.jsoup.nodes.Node

/** A run of neighbouring HTML nodes that are all blocks, or all inline. */
internal class NodeGroup(
    val isBlock: Boolean,
    val nodes: MutableList<Node>
)
