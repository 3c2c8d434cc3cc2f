(function () {
    if (window.WebViewJavascriptBridge) return;
    var handlers = {}, callbacks = {}, uid = 0;
    function send(message) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'yy://message/' + encodeURIComponent(JSON.stringify(message));
        document.documentElement.appendChild(frame);
        setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
    }
    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, callback) {
            var message = { handlerName: name, data: data };
            if (callback) {
                message.callbackId = 'cb_' + (++uid) + '_' + Date.now();
                callbacks[message.callbackId] = callback;
            }
            send(message);
        },
        _handleMessageFromNative: function (message) {
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) callback(message.responseData);
                return;
            }
            var handler = handlers[message.handlerName];
            if (handler) handler(message.data, function (data) {
                if (message.callbackId) send({ responseId: message.callbackId, responseData: data });
            });
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
