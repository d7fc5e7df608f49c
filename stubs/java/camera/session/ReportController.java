// Stand-in for camera-pipe-integration's TemplateParamsOverride (not served), under the name the shrunk code
// gives it: the capture request parameters to set for a request template.
package camera.session;

import androidx.camera.camera2.pipe.RequestTemplate;

import java.util.Map;

public interface ReportController {
    Map<Object, Object> buildOutputMap(RequestTemplate config);
}
