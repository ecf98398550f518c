// Stand-in for the tool feed's data: the feed document that FeedServer serves at /feed.xml.
// {base} is replaced with the server's address when served. Qualities are named by the builds'
// quality attribute; link types are the shared ones (homepage, documentation, blog, slack, twitter,
// youtube, feedback, issue_tracker, whats_new, link).
package com.jetbrains.toolbox.feed

/**
 * FeedServer.feedText serves this text with every {base} replaced, while FeedServer.buildArchive
 * parses it unchanged and matches only the type and build attributes, so a build can be downloaded
 * only if it is listed here under its tool. Each tool lists its builds newest first, and the notes
 * are HTML inside CDATA, so an XML parser keeps their tags as text.
 */
internal const val FEED_XML: String = """<?xml version="1.0" encoding="UTF-8"?>
<feed>
  <qualities>
    <quality name="Release" order="0">Stable builds only</quality>
    <quality name="EAP" order="1">Early access builds: newest features, may be unstable</quality>
  </qualities>
  <self version="2.0.0">
    <notes><![CDATA[<h2>Tools Manager 2.0</h2>
<p>This release brings a <strong>faster tool list</strong> and <i>smoother</i> updates.</p>
<ul><li>Leftover directories can be removed in one go</li><li>Shell scripts follow tool updates</li></ul>
<p>Read more on <a href="{base}/pages/self/blog">the blog</a>.</p>]]></notes>
  </self>
  <tool type="code-editor" code="CodeEditor" name="Code Editor">
    <link type="documentation" name="Documentation" href="{base}/pages/code-editor/docs"/>
    <link type="blog" name="Blog" href="{base}/pages/code-editor/blog"/>
    <link type="issue_tracker" name="Issue tracker" href="{base}/pages/code-editor/issues"/>
    <link type="whats_new" name="What's new" href="{base}/pages/code-editor/whats-new"/>
    <build build="242.80" version="2024.2 EAP" major="2024.2" quality="EAP" home="{base}/pages/code-editor">
      <notes><![CDATA[<h2>Code Editor 2024.2 EAP</h2>
<p>The first <strong>early access</strong> build of 2024.2. <i>Expect rough edges.</i></p>
<h3>Highlights</h3>
<ul><li>New <strong>project view</strong></li><li>Faster indexing</li></ul>
<p><img src="{base}/images/code-editor.png" alt="New project view" width="320"></p>
<p>Report problems in the <a href="{base}/pages/code-editor/issues">issue tracker</a>.</p>]]></notes>
    </build>
    <build build="241.200" version="2024.1.1" major="2024.1" quality="Release" home="{base}/pages/code-editor">
      <notes><![CDATA[<h2>Code Editor 2024.1.1</h2>
<p>A bug-fix update for <strong>2024.1</strong>.</p>
<ol><li>Fixed a freeze when <i>opening large files</i></li><li>Fixed the settings search</li></ol>
<p>See the <a href="{base}/pages/code-editor/whats-new">full list of changes</a>.</p>]]></notes>
    </build>
    <build build="241.100" version="2024.1" major="2024.1" quality="Release" home="{base}/pages/code-editor">
      <notes><![CDATA[<h2>Code Editor 2024.1</h2>
<p>The <strong>2024.1</strong> release with <i>full line completion</i>.</p>
<ul><li>Full line completion</li><li>Sticky lines in the editor</li></ul>
<p><img src="{base}/images/code-editor-2024.png" alt="Sticky lines"></p>]]></notes>
    </build>
    <build build="233.50" version="2023.3" major="2023.3" quality="Release" home="{base}/pages/code-editor">
      <notes><![CDATA[<h2>Code Editor 2023.3</h2><p>The last release of <strong>2023</strong>.</p>]]></notes>
    </build>
  </tool>
  <tool type="data-studio" code="DataStudio" name="Data Studio">
    <link type="documentation" name="Documentation" href="{base}/pages/data-studio/docs"/>
    <link type="youtube" name="Videos" href="{base}/pages/data-studio/videos"/>
    <link type="feedback" name="Send feedback" href="{base}/pages/data-studio/feedback"/>
    <build build="241.30" version="2024.1" major="2024.1" quality="Release" home="{base}/pages/data-studio">
      <notes><![CDATA[<h2>Data Studio 2024.1</h2>
<p>Query results now open in <strong>tabs</strong>; <i>charts</i> are built from any result.</p>
<ul><li>Result tabs</li><li>Charts</li><li>Faster schema loading</li></ul>
<p><img src="{base}/images/data-studio.png" alt="Charts"></p>
<p>Tell us what you think: <a href="{base}/pages/data-studio/feedback">feedback</a>.</p>]]></notes>
    </build>
    <build build="233.20" version="2023.3" major="2023.3" quality="Release" home="{base}/pages/data-studio">
      <notes><![CDATA[<h2>Data Studio 2023.3</h2><p>Improved <strong>connections</strong> dialog.</p>]]></notes>
    </build>
  </tool>
  <tool type="web-studio" code="WebStudio" name="Web Studio">
    <link type="documentation" name="Documentation" href="{base}/pages/web-studio/docs"/>
    <link type="twitter" name="Twitter" href="{base}/pages/web-studio/twitter"/>
    <link type="slack" name="Community chat" href="{base}/pages/web-studio/chat"/>
    <link type="link" name="Plugins" href="{base}/pages/web-studio/plugins"/>
    <build build="242.10" version="2024.2 EAP" major="2024.2" quality="EAP" home="{base}/pages/web-studio">
      <notes><![CDATA[<h2>Web Studio 2024.2 EAP</h2>
<p><strong>Early access:</strong> <i>new</i> framework support.</p>
<ul><li>Framework support</li><li>Faster type checking</li></ul>
<p><img src="{base}/images/web-studio.png" alt="Frameworks"></p>]]></notes>
    </build>
    <build build="241.15" version="2024.1" major="2024.1" quality="Release" home="{base}/pages/web-studio">
      <notes><![CDATA[<h2>Web Studio 2024.1</h2>
<p>A <strong>new terminal</strong> and <i>better</i> debugging.</p>
<ol><li>New terminal</li><li>Debugger improvements</li></ol>
<p>Details in the <a href="{base}/pages/web-studio/docs">documentation</a>.</p>]]></notes>
    </build>
  </tool>
  <tool type="net-studio" code="NetStudio" name="Net Studio">
    <link type="documentation" name="Documentation" href="{base}/pages/net-studio/docs"/>
    <build build="241.40" version="2024.1" major="2024.1" quality="Release" home="{base}/pages/net-studio">
      <notes><![CDATA[<h2>Net Studio 2024.1</h2>
<p>Code analysis is now <strong>shared</strong> with the <i>editor extension</i>.</p>
<ul><li>Shared code analysis</li><li>Faster solution loading</li></ul>
<p><img src="{base}/images/net-studio.png" alt="Analysis"></p>]]></notes>
    </build>
  </tool>
</feed>
"""
