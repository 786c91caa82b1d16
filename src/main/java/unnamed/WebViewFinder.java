package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Finds the single WebView under a view group, or nothing when there is none or more than one.
 */
final class WebViewFinder
  implements com.moat.analytics.mobile.tjy.bl
{
  @Override
  public final Maybe a(ViewGroup viewGroup)
  {
    Maybe result;
    if (viewGroup instanceof WebView)
    {
      result = Maybe.of((WebView)viewGroup);
    }
    else
    {
      Queue<ViewGroup> queue = new LinkedList<>();
      queue.add(viewGroup);
      Set<ViewGroup> visited = new HashSet<>();
      int steps = 0;
      WebView webView = null;
      // breadth-first search over at most 100 groups; a second WebView in a group clears the match
      while (!queue.isEmpty() && steps < 100)
      {
        steps++;
        ViewGroup group = queue.poll();
        for (View child : (Iterable<View>)new ChildViewIterable(group, (byte)0))
        {
          if (child instanceof WebView)
          {
            if (webView != null)
            {
              // Two WebViews mean the target is ambiguous; clearing the match and the queue
              // and breaking stops the whole search.
              webView = null;
              queue.clear();
              break;
            }
            webView = (WebView)child;
          }
          if (child instanceof ViewGroup)
          {
            ViewGroup childGroup = (ViewGroup)child;
            // The visited set keeps any group from being queued twice.
            if (!visited.contains(childGroup))
            {
              visited.add(childGroup);
              queue.add(childGroup);
            }
          }
        }
      }
      result = Maybe.ofNullable(webView);
    }
    return result;
  }
}
